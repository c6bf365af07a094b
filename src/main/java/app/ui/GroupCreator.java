/*
 * Creates a group membership as a sequence of blocking steps. It resolves a fresh project key,
 * hands a GroupCreateTask to the session's onJoin and waits for the ACL key. It then registers the
 * project in the user cache, stores the join result on the user, enqueues a SessionStartRequest
 * and waits to be notified before returning the ACL key. Cache and service failures become
 * ErrorEvents. An ElementIdMessage makes it give the user a new key and start over.
 */
package app.ui;

import java.io.IOException;

public class GroupCreator {

    private final PacketVisitor session;
    private final UserCache connection;

    public GroupCreator(PacketVisitor session, UserCache connection) {
        this.session = session;
        this.connection = connection;
    }

    public ElementKey createGroup(AsymmetricKeyPair keyPair, UserInfo userInfo, SafeName name, String firstPart, String surname, String question)
            throws IOException, InterruptedException, ErrorEvent, TextMessage, NamedTextMessage {

        try {
            ElementKey projectKey = Services2.getManager().getBlobStore().resolve((byte) 1);
            GroupCreateTask task = new GroupCreateTask(this);
            session.onJoin(task, userInfo, projectKey, keyPair.getPublicKey(), surname, question);

            // Blocks until the session completes or fails the task. task.result is read only after
            // this returns.
            ElementKey acl = task.awaitGroupKey();
            connection.register(new Project(userInfo.getName(), userInfo.getAlias(), projectKey));

            userInfo.setJoinResult(task.result);

            SessionStartRequest convo = new SessionStartRequest(userInfo, name, acl, firstPart, projectKey, keyPair);
            Services2.getManager().getScheduler().enqueue(convo);
            // Waits until the scheduled session start has been notified, so the ACL key is
            // returned only after that.
            convo.awaitNotified();
            return acl;
        } catch (CacheException e) {
            throw new ErrorEvent(Messages2.getString("Error.Creator.1"), e);
        } catch (ServiceException e) {
            throw new ErrorEvent(e, false);
        } catch (ElementIdMessage e) {
            // retry with a newly created key
            userInfo.setKey(Services2.getManager().getBlobStore().resolve((byte) 11));
            // Calls itself with the same arguments. The user now carries the key resolved just
            // above, and the next attempt resolves a new project key.
            return createGroup(keyPair, userInfo, name, firstPart, surname, question);
        }
    }
}

/*
 * Turns an asynchronous join into a blocking call. The session reports the outcome through
 * beginJoin, which stores the join result and completes the inherited future with the key. The
 * creating thread blocks in awaitGroupKey and gets that key back, or the failure rethrown under
 * its own type.
 */
package app.ui;

import java.io.IOException;

class GroupCreateTask extends ResponseFuture implements GroupJoinListener {
    final GroupCreator creator;

    /**
     * Assigned before super.setResult, so it is already in place when the key reaches the thread
     * waiting in awaitGroupKey.
     */
    Country result;

    GroupCreateTask(GroupCreator creator) {
        this.creator = creator;
    }

    public void beginJoin(ElementKey partialAcl, Country jr) {
        this.result = jr;
        super.setResult(partialAcl);
    }

    /**
     * Each checked failure the future holds is rethrown unchanged. Any other SerializableException
     * is wrapped in a RuntimeException.
     */
    public ElementKey awaitGroupKey()
            throws IOException, InterruptedException, ServiceException, ElementIdMessage, TextMessage, NamedTextMessage {
        try {
            return (ElementKey) super.awaitResultInterruptibly();
        } catch (ServiceException e) {
            throw e;
        } catch (NamedTextMessage e) {
            throw e;
        } catch (TextMessage e) {
            throw e;
        } catch (ElementIdMessage e) {
            throw e;
        } catch (InterruptedException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }
    }
}

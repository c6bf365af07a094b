/*
 * Lock visitor for MemberListOp that walks a group's member key pages and adds each decrypted
 * member id to the transaction's members list. The root visit derives the page key and returns the
 * last page; each later KeyChain visit decrypts its entries with that key and returns the next
 * page id, so the root visit must come first.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class MemberInfoCollector extends BaseVisitor {
    final MemberListOp owner;

    /**
     * Set by the root visit and reused for every later page.
     */
    private Key2 key;
    
    MemberInfoCollector(MemberListOp tx) {
        owner = tx;
    }

    @Override
    public Collection collectLocks(Element2 dest, boolean target)
        throws DefaultError, ElementSecurityException
    {
        try {
            ElementKey pageKey = null;
            if(!target) {
                KeyChain chain = (KeyChain)dest;

                pageKey = chain.getFirstId();

                for(KeyEntry entry : chain.getKeys()) {
                    owner.members.add(entry.decryptKeyId(key));
                }
            } else {
                GroupElement mi = (GroupElement) dest;

                // derive the key for the pages
                key = mi.getKeyValue(mi.getEngine().getSelfId());
                pageKey = mi.getOwnKey().getPageList().getLastPage();
            }

            // A null page id returns null, which ends the walk.
            if(pageKey == null) return null;

            ArrayList list = new ArrayList();
            list.add(pageKey);

            return list;
        } catch(ProtocolException3 x) {
            throw new ElementSecurityException((Element2)null);
        }
    }

}

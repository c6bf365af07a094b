/*
 * Turns an ItemNode into a Lucene Document by passing its common fields to a DocumentBuilder, then
 * adds fields by item type: contacts for a UserEntity, a founder for kind 6, and metadata and
 * content for a FileElement. A lookup that fails with ElementException is logged and skipped, so a
 * partial document is still returned. A NotLoggedInException from the date, contact or metadata
 * lookups is rethrown so the caller can stop indexing. The class also builds parent-link documents
 * and adds one extra field to an existing document.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentBuilder2 {
    private final static Logger log = LoggerFactory.getLogger(DocumentBuilder2.class);
        
    /**
     * Creates the actual Lucene fields; it is built once with the scope given to the constructor.
     */
    private DocumentBuilder fieldFactory;
    
    public DocumentBuilder2(IndexScope scope) {
        fieldFactory = new DocumentBuilder(scope);
    }
    
    public Document buildDocument(ItemNode item) throws NotLoggedInException {
        Link6 link = item.getPublicLink();
        Long date = null;
        // For an owner key where isTypeTwenty holds, no date is looked up, and null goes to
        // buildDocument.
        if (!item.getOwnerKey().isTypeTwenty()) {
            try {
                date = item.getVisibleTime();
            } catch (NotLoggedInException e) {
                throw e;
            } catch (ElementException e) {
                // rethrow as a logout if that is the root cause
                Throwable c = e;
                // Walks to the deepest cause, stopping early if a throwable is its own cause. For
                // example, an ElementException wrapping an IOException that wraps a
                // NotLoggedInException ends with c at the NotLoggedInException.
                while ((c.getCause() != null) && (c != c.getCause()))
                    c = c.getCause();
                if (c instanceof NotLoggedInException)
                    throw (NotLoggedInException) new NotLoggedInException().initCause(e);
                
                // Any other failure leaves date null, and the document is still built.
                log.warn("Could not get publishing date for " 
                        + item.schema().getName(), e);
            }
        }
        Document doc = fieldFactory.buildDocument(link, item.schema().getName(),
                item.getKind(), item.getDescription(), item.getTags(),
                item.updatedAt(), item.getUpdatedTime(), date);
        
        SafeName formatProxy = null;
        if (item instanceof UserEntity) {
            formatProxy = ((UserEntity)item).getProxy();
            // When the user has no proxy, addContacts receives a null proxy name.
            String proxyName = null;
            if (formatProxy != null)
                proxyName = formatProxy.getName();
            try {
                Contact[] contacts = ((UserEntity)item).getFriendInfo().getContactList().getContacts();
                fieldFactory.addContacts(doc, proxyName, contacts);
            } catch (NotLoggedInException e) {
                throw e;
            } catch (ElementException e) {
                log.warn("Could not get contact info for " 
                        + item.schema().getName(), e);
            }
        }
        
        // For items whose getKind() is 6, the parent ref's name is added as founder when present.
        if (item.getKind() == 6) {
            RootName ref = item.getParentRef();
            if (ref != null) {
                String founder = ref.getName();
                if (founder != null)
                    fieldFactory.addFounder(doc, founder);
            }
        }
        
        // Metadata and content sit in separate try blocks, so a failure in one still lets the
        // other be added.
        if (item instanceof FileElement) {
            try {
                FileElement f = (FileElement)item;
                fieldFactory.addCommonFields(doc, item.getFlags(), 
                        item.getReadViewBase().getGroupName(), item.getEntry(), 
                        item.getPreview(), f.getSize());
            } catch (NotLoggedInException e) {
                throw e;
            } catch (ElementException e) {
                log.warn("Could not get metadata for file: " 
                        + item.schema().getName(), e);
            }
            try {
                fieldFactory.addContent(doc, (FileElement)item);
            } catch (ElementNeverExistedException e) {
                log.warn("Could not get content: " 
                        + ((FileElement)item).schema().getName(), e);
            } catch (Exception e) {
                log.warn("Could not add embedded content for document.", e);
            }
        }
        
        return doc;
    }
    
    /**
     * Builds a document for one parent-link record and stores the item's public link twice. The
     * raw bytes go under parentLink, and the key's describe() text goes under parentId as a single
     * untokenized term, so exact term queries can find it.
     */
    public Document buildParentLinkDocument(ExtendedRecord2 link, AbstractNode item) {
        Document doc = fieldFactory.createDocument(link, link.getExtension().getName());
        Link6 pLink = item.getPublicLink();
        // add ref of parent linked file as a  byte array
        ByteBuffer data = ByteBuffer.allocate(pLink.getLength());
        pLink.toBytes(data);
        Field binary = new Field("parentLink", data.array());
        doc.add(binary);
        // add ref of parent linked file as a string - for searching with a query terms
        Field link6 = new Field("parentId", item.getKey().describe(), 
                Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS);
        // parentId is only matched as an exact id, so term frequencies and positions are not
        // stored.
        link6.setOmitTermFreqAndPositions(true);
        doc.add(link6);
        return doc;
    }
    
    /**
     * Wraps one name and value into one-element arrays for DocumentBuilder.addComments.
     */
    public void addSingleField(Document doc, String fieldName, String fieldValue) {
        String[] names = new String[] { fieldName };
        String[] values = new String[] { fieldValue };
        fieldFactory.addComments(doc, names, values);
    }
}

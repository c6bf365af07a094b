/*
 * Maps numeric type codes to new, empty Packet instances for the shared TypeRegistry. register
 * installs one instance through registerFactory, and the AppDomain constructor calls it.
 * createType returns a fresh object for each call, so callers never share an instance between
 * decoded messages.
 */
package app.ui;

/**
 * Central mapping of type numbers to their Packet subclasses
 */
public class PacketFactory5 extends TypeRegistry {
    public static void register() {
        // Registration happens once per call, so calling register again installs another factory
        // instance.
        registerFactory(new PacketFactory5());
    }

    @Override
    public Packet createType(short type) {
        // The codes are sparse; any code without a case here (for example 7, 8 or 14) reaches the
        // default branch.
        switch (type) {
        case 1:
            return new FileElement();

        case 2:
            return new LinkedFolder();

        case 3:
            return new UserEntity();

        case 4:
            return new ChatRoom();

        case 5:
            return new GroupElement();

        case 6:
            return new ItemGroup();

        case 9:
            return new FriendsCategory();

        case 10:
            return new PasswordCategory();

        case 11:
            return new Range();

        case 12:
            return new Thumbnail();

        case 13:
            return new NodeEntry();

        case 15:
            return new FavoritesFolder();

        case 18:
            return new UserToken();

        case 25:
            return new Group3();

        case 26:
            return new FileNode();

        case 27:
            return new RecycleBin();

        case 28:
            return new CommentThread();

        case 29:
            return new Folder();

        case 30:
            return new ChangeSet();

        case 31:
            return new FileRecord();

        case 33:
            return new TransferReport();

        case 34:
            return new GroupChangeRecord();

        case 51:
            return new LoginNode();

        case 52:
            return new FolderKeys();

        case 53:
            return new PublicNode();

        case 54:
            return new LinkedFileNode();

        case 55:
            return new ManagedAccessRecord();

        case 56:
            return new SharedNode();

        case 58:
            return new ChecksumBlock();

        case 59:
            return new KeyedElementTable();

        case 61:
            return new AllFriendsElement();

        case 62:
            return new LinkedContact();

        case 63:
            return new GroupRecord();

        case 65:
            return new GroupMember();

        case 66:
            return new PageEntry();

        case 67:
            return new KeyChain();

        case 70:
            return new FileEntry();

        case 72:
            return new FolderEntry();

        case 73:
            return new RecoveryEntry();

        case 74:
            return new ShareEntry();

        case 75:
            return new SymlinkEntry();

        case 76:
            return new ByteListRecord();

        case 77:
            return new PasswordEntry();

        case 98:
            return new SubfolderFinder();

        case 103:
            return new CommentOperation();

        case 104:
            return new InfoResponse();

        case 105:
            return new MultiTargetOperation();

        case 107:
            return new RenameItemOp();

        case 108:
            return new SetDescriptionOp();

        case 109:
            return new SetPermissionsOperation();

        case 110:
            return new ActivateAccessCommand();

        case 111:
            return new SetLongOperation();

        case 112:
            return new FileUpdateOperation();

        case 113:
            return new CreateFolderAction();

        case 114:
            return new MoveMembersOp();

        case 116:
            return new AddFileTransaction();

        case 118:
            return new AddItemsAction();

        case 119:
            return new ThumbnailOperation();

        case 120:
            // Code 120 and code 182 both produce an ExecuteCall instance, so the class alone does
            // not tell which code it came from.
            return new ExecuteCall();

        case 121:
            return new LockedMoveCommand();

        case 122:
            return new MemberRemoval();

        case 123:
            return new ShareFolderCommand();

        case 124:
            return new ValueAction();

        case 125:
            return new DeprecatedOperation();

        case 126:
            return new RevokeAccessCommand();

        case 127:
            return new CreateLinksAction();

        case 134:
            return new UploadOperation();

        case 135:
            return new LinkStatsAction();

        case 140:
            return new MoveAction();

        case 143:
            return new SetOpenAction();

        case 144:
            return new ReplaceFileTransaction();

        case 145:
            return new TargetListMessage();

        case 146:
            return new SetTextOperation();

        case 147:
            return new SetMetadataOperation();

        case 149:
            return new RenameMemberOp();

        case 150:
            return new NoopTransaction();

        case 151:
            return new DataMessage();

        case 153:
            return new SharePermissionOperation();

        case 154:
            return new ResultMessage();

        case 157:
            return new Verifier2();

        case 158:
            return new FlagGroupOperation();

        case 159:
            return new GroupRemoval();

        case 162:
            return new RenderAction();

        case 163:
            return new CopyOperation();

        case 165:
            return new GroupCreator2();

        case 167:
            return new PostItemsAction();

        case 168:
            return new SetAclOperation();

        case 170:
            return new ItemListQuery();

        case 171:
            return new AcceptTransaction();

        case 172:
            return new MembershipTransferOp();

        case 173:
            return new SessionTask();

        case 175:
            return new SendRequest();

        case 177:
            return new MembershipSetupOp();

        case 178:
            return new MembershipOp();

        case 179:
            return new SetOpenStateOp();

        case 180:
            return new ManageAccessAction();

        case 181:
            return new SetIndexedOp();

        case 182:
            return new ExecuteCall();

        case 183:
            return new ClearanceCheckOperation();

        case 184:
            return new ResolveOp();

        case 185:
            return new BulkMessage();

        case 186:
            return new NameIndexAction();

        case 187:
            return new ConfirmTransaction();

        case 188:
            return new CommitAction();

        case 189:
            return new BatchLockAction();

        case 190:
            return new PlaceholderMessage();

        case 191:
            return new GroupMemberRepairOp();

        case 192:
            return new AccessRightsGrant();

        case 193:
            return new CreateGroupCommand();

        case 194:
            return new RemoveMemberCommand();

        case 195:
            return new AddMemberCommand();

        case 196:
            return new StatsUpdateTransaction();

        case 197:
            return new SetBooleanOperation();

        case 198:
            return new ListingOperation();

        case 199:
            return new MemberListOp();

        case 200:
            return new ListAppendOp();

        case 210:
            return new FinishMessage();

        case 211:
            return new EndpointFinish();

        case 212:
            return new OptionsMessage();

        case 214:
            return new LinkAction();

        case 215:
            return new ScheduleOperation();

        case 216:
            return new StartProcessOperation();

        case 217:
            return new TrashTransaction();

        case 218:
            return new SelectionAction();

        case 219:
            return new DeleteTask();

        case 220:
            return new SetKeysOperation();

        case 221:
            return new ExportFileAction();

        case 222:
            return new SetTagsOperation();

        case 223:
            return new ApplyEntryCommand();

        case 224:
            return new PermissionCheckMessage();

        case 225:
            return new LockedItemOp();

        case 226:
            return new CreateBackupOperation();

        case 227:
            return new ScheduleAction();

        case 228:
            return new ScheduleCopyAction();

        case 229:
            return new RemoveKeysOp();

        case 230:
            return new PasswordOperation();

        case 232:
            return new CopyTransaction();

        case 233:
            return new LocationUpdateOperation();

        case 234:
            return new EnsureKeyOp();

        case 235:
            return new AddLinkOperation();

        case 236:
            return new SetMappingOperation();

        case 237:
            return new OwnedItemCheck();

        case 238:
            return new CheckOperation();

        case 239:
            return new EditElementOperation();

        case 240:
            return new AccessUpdateOperation();

        case 241:
            return new RemoveAction();

        case 242:
            return new ExportOperation();

        case 243:
            return new ReleaseOp();

        case 244:
            return new PasswordUpdate();

        case 245:
            return new PublicEntriesOp();

        case 246:
            return new PrivateEntriesOp();

        case 300:
            return new Project();

        case 305:
            return new DefaultUser();

        case 310:
            return new PageList();

        case 311:
            return new SignedRecord2();

        case 312:
            return new Membership();

        case 322:
            return new GroupEngine();

        case 323:
            return new EntryMap();

        case 1007:
            return new MetaCommand();

        case 1101:
            return new Version2();

        case 1104:
            return new EntryListRecord();

        case 1108:
            return new BlockLayout();

        case 1120:
            return new FileItem2();

        case 1121:
            return new UrlItem();

        case 1122:
            return new BlobItem();

        case 1123:
            return new TextItem();

        case 1124:
            return new NamedFileItem();

        case 1206:
            return new DownloadRecord();

        case 1207:
            return new DownloadListMessage();

        case 1209:
            return new Job2();

        case 1210:
            return new ReactiveDownloadState();

        case 1302:
            return new TransactionBundle();

        case 1398:
            return new BundleHeader();

        case 1399:
            return new TransactionMessage();

        case 1400:
            return new PlanList();

        case 1401:
            return new FlaggedList();

        case 1402:
            return new AccountSnapshot();

        case 1403:
            return new ItemList2();

        case 1404:
            return new FileInfo();

        case 1405:
            return new NamedKeys();

        case 1406:
            return new Catalog();

        case 1407:
            return new NamedValue();

        case 1408:
            return new Link3();

        case 1409:
            return new Bundle2();

        case 1410:
            return new DescribedItem();

        case 1411:
            return new NumberedFlag();

        case 1412:
            return new FileSet();

        case 1413:
            return new UserInfo2();

        case 1414:
            return new FlaggedItemList();

        case 1415:
            return new Bundle();

        case 1416:
            return new ScheduleEntry();

        case 1417:
            return new FilePatternFilter();

        case 1420:
            return new AccessChangeHelper();

        case 1421:
            return new ChildCollector();

        case 1422:
            return new PendingRequest();

        case 1423:
            return new Wrapper();

        case 1425:
            return new ReceiptRecord();

        case 1440:
            return new Reference();

        case 1441:
            return new BatchUpdateOperation();

        case 1502:
            // Code 1502 throws ProtocolError instead of returning an instance, so callers see an
            // exception rather than a null for this code.
            throw new ProtocolError();

        case 1800:
            return new ElementException();

        case 1801:
            return new ElementNeverExistedException();

        case 1802:
            return new ElementDeletedException();

        case 1804:
            return new TransferError();

        case 1811:
            return new ErrorCodeB();

        case 1812:
            return new DimensionsMessage();

        case 1813:
            return new EntryListMessage();

        case 1814:
            return new ErrorCodeC();

        case 1822:
            return new ElementIdMessage();

        case 1823:
            return new ElementSecurityException();

        case 1830:
            return new MissedApprovalException();

        case 1831:
            return new ErrorCodeA();

        case 2501:
            return new ViewerSettings();

        case 2503:
            return new FlagSetRecord();

        default:
            // Unknown codes return null, and each caller must handle that case.
            return null;
        }
    }
}

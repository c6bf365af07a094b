package app.ui;

/**
 * A place in a section that is known only by its name while it is being looked up (for example
 * one reached through a link). It lists nothing until the real place replaces it; views show it
 * as loading.
 */
public class NavigationState extends FolderSource {

    private final Perspective section;
    private final byte type;

    public NavigationState(String name, Perspective section, byte type) {
        super(name);
        this.section = section;
        this.type = type;
    }

    @Override
    public Perspective getFileSource() {
        return section;
    }

    @Override
    public ViewType getKind() {
        switch (section) {
        case FRIENDS:
            return ViewType.FRIENDS_HOME;
        case GROUPS:
            return ViewType.GROUPS_HOME;
        case CLOUDBOX:
            return ViewType.CLOUDBOX_HOME;
        case NEWS:
            return ViewType.NOTIFICATION_HOME;
        default:
            return ViewType.MY_FILES_HOME;
        }
    }

    @Override
    public String getUrl() {
        return UrlBuilder.build(getKind(), getName(), type);
    }

    @Override
    public ContainerProvider getSource() {
        return new ContainerProvider() {
            public FileGroup[] getSections(boolean direct) {
                return new FileGroup[0];
            }

            public int getItemCount() {
                return 0;
            }

            public GroupRole getPermissions() {
                return GroupRole.NONE;
            }

            public ElementKey getOwnerId() {
                return null;
            }

            public void refresh() {
            }

            public HomeContainerType getContainerType() {
                return HomeContainerType.MYSELF;
            }
        };
    }

    @Override
    public ViewSnapshotBase getNodeInfo() {
        final NavigationState self = this;
        return new ViewSnapshotBase(getName()) {
            @Override
            public FolderSource getItem() {
                return self;
            }

            @Override
            public Perspective getFileSource() {
                return section;
            }
        };
    }

    @Override
    public FileGroup[] listChildren(boolean includeDeleted) {
        return new FileGroup[0];
    }
}

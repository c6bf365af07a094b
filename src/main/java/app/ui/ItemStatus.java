/*
 * Holds the display state of one ViewItem: a short-lived message, transfer status flags read from
 * the item's node, and icons that are built on first use. showMessageAsync posts a
 * ShowMessageTask, which sets the text and then calls showMessage. On the display thread
 * showMessage schedules a ClearMessageTask after the timeout; on any other thread it reposts
 * itself as a DelayedMessageTask. Every setMessage makes the owner dispatch a MESSAGE event, and
 * getMessage falls back to the transfer status text while no message is set. Overlay icons stay
 * cached until markStale flags them, and dispose releases every cached handle.
 */
package app.ui;

public class ItemStatus {

	private final ViewItem owner;
	/**
	 * Text set explicitly; null means getMessage falls back to the node's transfer status.
	 */
	private String message;
	
	private ImageHandle overlayIcon;
	private ImageHandle tooltipText;
	
	private ImageHandle fileStatusIcon;
	
	private ImageHandle backupIcon;
	private ImageHandle syncIcon;
	private ImageHandle trashIcon;
	/**
	 * markStale sets these flags and the matching getter clears them before rebuilding. They are
	 * volatile so that a markStale made on another thread is seen by the next getter call.
	 */
	private volatile boolean stale;
	private volatile boolean syncOverlayStale;
	private volatile boolean trashOverlayStale;
	
	private ImageHandle syncOverlayIcon;
	private ImageHandle trashOverlayIcon;

	public ItemStatus(ViewItem owner) {
		this.owner = owner;
		this.stale = false;
	}
	
	public ViewItem getOwner() {
		return owner;
	}
	
	public void setMessage(String message) {
		this.message = message;
		this.owner.dispatchEvent(EventType.MESSAGE);
	}

	protected void fireTransferProgress() {
		this.owner.dispatchEvent(EventType.TRANSFER_PROGRESS);
	}

	/**
	 * Compares against the -1 that getStatus returns when there is no node, so a node whose flags
	 * byte is itself -1 also reads as having no status.
	 */
	public boolean hasStatus() {
		return getStatus() != -1;
	}
	
	public byte getStatus() {
		TransferStatus status = findStatus();
		return status == null ? (byte)-1 : status.getFlags();
	}

	/**
	 * The node's status is cast to TransferStatus, so a node that carries another status type
	 * throws ClassCastException.
	 */
	private TransferStatus findStatus() {
		AbstractItemNode node = owner.getItem().getNode();
		return node == null ? null : (TransferStatus) node.getStatus();
	}

	/**
	 * An explicit message wins; otherwise the transfer status text is used, or null when there is
	 * no status or it is empty.
	 */
	public String getMessage() {
		if(this.message == null) {
			TransferStatus status = findStatus();
			return status == null || status.isEmpty() ? null : status.toString();
		}
		return this.message;
	}
	
	/**
	 * Sets no text itself, so callers must set the message first. On the display thread the
	 * message argument is ignored and only the clearing is scheduled after the timeout. On any
	 * other thread the call is reposted through asyncExec as a DelayedMessageTask carrying the
	 * same arguments.
	 */
	final void showMessage(String message, int timeout) {
		if(ServiceLocator.getDisplay().getThread() == Thread.currentThread()) {
			ServiceLocator.getDisplay().timerExec(timeout, new ClearMessageTask(this));
		} else {
			ServiceLocator.asyncExec(new DelayedMessageTask(this, message, timeout));
		}
	}
	
	/**
	 * Both the text change and the scheduled clearing happen inside ShowMessageTask, so this
	 * returns before the message changes.
	 */
	public void showMessageAsync(String message, int timeout) {
		ServiceLocator.asyncExec(new ShowMessageTask(this, message, timeout));
	}
	
	public void showMessageDefault(String message) {
		showMessageAsync(message, 2000);
	}
	
	public boolean canEdit() throws ItemException {
		return owner.isContainer();
	}

	public boolean canSync() {
		return  owner.isNavigable();
	}

	public boolean hasErrorFlag() {
		TransferStatus status = findStatus();
		return status != null && status.isReadOnly();
	}

	/**
	 * Assumes the owner is a FileRow, and any ItemException gives false. When cloud icons are off
	 * or lightMode is set, an inaccessible row or a RemoteFolder is never backupable and kinds 0,
	 * 5 and 6 are excluded. Otherwise the row must show details and only kinds 0 and 6 are
	 * excluded. Example: a valid kind 5 item is false in light mode but true in the other branch.
	 */
	public boolean isBackupable() {
       
		try {
            if (!FileIcons.isCloudEnabled() || FileRow.lightMode) {
                if(!((FileRow)owner).isAccessible()) return false;
                
                byte type = owner.getEntity().getKind();
                if (owner.getEntity() instanceof RemoteFolder) {
                    if(((RemoteFolder)owner.getEntity()).isReachable())
                        return false;
                    else
                        return false;
                }    
                if (FileTypes.isValidKind(type) && type != 0 && type != 6 && type != 5) {
                    return true;
                } else {
                    return false;
                    
                }
            }
        } catch (ItemException e) {
            return false;
        }
        
       
        if(!((FileRow)owner).showsDetails()) return false;
        
		byte type;
		try {
			type = owner.getEntity().getKind();
		} catch (ItemException e) {
			return false;
		}

		if(FileTypes.isValidKind(type) && type != 0 && type != 6) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Rebuilt from getLargeIcon when nothing is cached or the stale flag is set. The flag is
	 * cleared before the rebuild, so a markStale that arrives during it forces another rebuild on
	 * the next call. If the entity lookup throws, the previous icon is returned unchanged.
	 */
	public ImageHandle getOverlayIcon() {
		if(this.overlayIcon == null || this.stale) {
			this.stale = false;
			try {
				this.overlayIcon = ImageHandle.update(this.overlayIcon, FileIcons.getLargeIcon(this.owner.getEntity()));
			} catch (ItemException e) {
			}
		}
		return this.overlayIcon;
	}
	
	/**
	 * Uses the same caching scheme with syncOverlayStale; the image comes from getPublicOverlay.
	 */
	public ImageHandle getSyncOverlayIcon() {
	    if(this.syncOverlayIcon == null || this.syncOverlayStale) {
            this.syncOverlayStale = false;
            try {
                this.syncOverlayIcon = ImageHandle.update(this.syncOverlayIcon, FileIcons.getPublicOverlay(this.owner.getEntity()));
            } catch (ItemException e) {
            }
        }
        return this.syncOverlayIcon;
    }
	
	/**
	 * Uses the same caching scheme with trashOverlayStale; the image comes from getSyncOverlay.
	 */
	public ImageHandle getTrashOverlayIcon() {
        if(this.trashOverlayIcon == null || this.trashOverlayStale) {
            this.trashOverlayStale = false;
            try {
                this.trashOverlayIcon = ImageHandle.update(this.trashOverlayIcon, FileIcons.getSyncOverlay(this.owner.getEntity()));
            } catch (ItemException e) {
            }
        }
        return this.trashOverlayIcon;
    }

	/**
	 * Flags only the three overlay caches. The file status and tooltip images are recomputed on
	 * every call anyway, and the backup, sync and trash icons are never refreshed.
	 */
	public void markStale() {
		stale = true;
		syncOverlayStale = true;
		trashOverlayStale = true;
	}

	/**
	 * Nulls each field after disposing it, so a getter called afterwards loads a fresh image
	 * instead of returning a disposed one.
	 */
	public void dispose() {
		if(this.overlayIcon != null) {
			this.overlayIcon.dispose();
			this.overlayIcon = null;
		}
		if(this.tooltipText != null) {
			this.tooltipText.dispose();
			this.tooltipText = null;
		}
		
		if(this.backupIcon != null) {
            this.backupIcon.dispose();
            this.backupIcon = null;
        }
		
		if (this.syncIcon != null) {
            this.syncIcon.dispose();
            this.syncIcon = null;
        }
		
		if (this.trashIcon != null) {
            this.trashIcon.dispose();
            this.trashIcon = null;
        }
		
		if (this.syncOverlayIcon != null) {
            this.syncOverlayIcon.dispose();
            this.syncOverlayIcon = null;
        }
		
		if (this.trashOverlayIcon != null) {
            this.trashOverlayIcon.dispose();
            this.trashOverlayIcon = null;
        }
		
		if (this.fileStatusIcon != null) {
		    this.fileStatusIcon.dispose();
		    this.fileStatusIcon = null;
		}
		
	}

    /**
     * Recomputed on every call from the owner's location. Matching sync and backup states share
     * one image; any other state, or no location at all, passes a null path. The result replaces
     * the cached handle so that dispose can release it.
     */
    public ImageHandle getFileStatusIcon() throws InterruptedException, ElementException {
        SyncStatus status = this.owner.getLocation();
        
        if(status != null) {
            switch (status) {
            case SYNCHRONIZED:
            case BACKED:
                this.fileStatusIcon = ImageHandle.update(this.fileStatusIcon, "filestatus/uptodate.png");
                break;
            case MODIFIED_SYNC:
            case MODIFIED_BACKUP:
                this.fileStatusIcon = ImageHandle.update(this.fileStatusIcon, "filestatus/modified.png");
                break;
            case IN_PROGRESS_SYNC:
            case IN_PROGRESS_BACKUP:
                this.fileStatusIcon =  ImageHandle.update(this.fileStatusIcon, "filestatus/progress.png");
                break;

            default:
                this.fileStatusIcon = ImageHandle.update(this.fileStatusIcon, (String)null);
                break;
            }
        }else {
            this.fileStatusIcon = ImageHandle.update(this.fileStatusIcon, (String)null);
        }
        
        
        return this.fileStatusIcon;
    }
    
    /**
     * Builds the image from the icon path of the current overlay kind and stores it in the
     * tooltipText field.
     */
    public ImageHandle getTooltipIcon() {
        String text = getStatusText();
        this.tooltipText = ImageHandle.update(this.tooltipText, text);
        return this.tooltipText;
    }

	public String getTooltipText() {
		OverlayKind status = findStatusKind();
		return status == null ? null : status.getToolTip();
	}

	public String getStatusText() {
		OverlayKind status = findStatusKind();
		return status == null ? null : status.getIconPath();
	}

	/**
	 * Checks in priority order. A blocked item is BLOCKED even when it is selected and shared. A
	 * selected shared SecuredEntry is PLUSGROUP or PLUSFRIEND depending on its key. A hidden
	 * entity is RESTRICTED. Returns null when nothing applies or the entity cannot be read.
	 */
	private OverlayKind findStatusKind() {
		try {
			if(this.owner.getItem().isBlocked()) {
				return OverlayKind.BLOCKED;
			} else if(isPlusSelected()) {
				return this.owner.getEntity().getKey().isTypeTwelveOrThirteen() ? OverlayKind.PLUSGROUP : OverlayKind.PLUSFRIEND;
			} else if(this.owner.getEntity().isHidden()) {
				return OverlayKind.RESTRICTED;
			} else {
				return null;
			}
		} catch (ItemException e) {
			return null;
		}
	}
	
	private boolean isPlusSelected() throws ItemException {
		AbstractItemNode node = owner.getEntity();
		return owner.isSelected() && node instanceof SecuredEntry && ((SecuredEntry)node).isShared();
	}
	
	/**
	 * Requires that no message is shown (neither explicit text nor status text) and that the owner
	 * is selected. The entity must then be of kind 1, not available and manageable; an
	 * ItemException gives false.
	 */
	public boolean isShareable() {
		if(getMessage() == null && owner.isSelected()) {
			try {
				AbstractItemNode node = owner.getEntity();
				return node.getKind() == 1 && !node.isAvailable() && node.canManage();
			} catch (ItemException e) {
			}
		}
		return false;
	}
	
	public void openSharePanel() {	
		ServiceLocator.getUi().showFileEntry(
				getOwner().getWindowControl().getShell(), 
				owner.getItem());
	}
	
	public String getThumbnailLabel() {
		return Messages2.getString("ThumbnailEditor.1"); 
	}
	
	/**
	 * Does nothing unless isPlusSelected holds. After requireAccess, a RemoteUser gets the
	 * add-friend dialog. An invitable GroupFolder is joined after a confirmation, with no reason.
	 * Any other GroupFolder is joined with the reason text the user types. Abort and access denial
	 * end silently; an ItemException is wrapped in ErrorEvent and reported through the main
	 * facade.
	 */
	public void joinGroup() {
		try {
			if(isPlusSelected()) {
				final SecuredEntry entry = (SecuredEntry)getOwner().getEntity();
				try {
					try {
						ServiceLocator.getInstance().requireAccess(owner.getWindowControl());
						if(entry instanceof RemoteUser) {
							AddFriendDialogFacade userDialog = new AddFriendDialogFacade(((ItemModel)getOwner().getFacade()).getMainFacade(), (RemoteUser)entry);
							ServiceLocator.getUi().showAction(((BrowserWindow)((ItemModel)getOwner().getFacade()).getMainFacade().getListener()).getControl().getShell(), userDialog);
						} else if(((GroupFolder) entry).isInvitable()) {
							if(ServiceLocator.getUi().confirm(owner.getWindowControl(), Messages2.getString("GroupJoinGroupHeaderAction.Group"),  //$NON-NLS-1$
									Messages2.getString("GroupJoinGroupHeaderAction.GroupJoin", entry.getNameString()))) { //$NON-NLS-1$
								((GroupFolder)entry).joinGroup(((ItemModel)getOwner().getFacade()).getMainFacade(), null);
								ServiceLocator.getUi().showSuccess(owner.getWindowControl(),
										Messages2.getString("ViewFileStatus.JoinGroup.Titel"), //$NON-NLS-1$
										Messages2.getString("ViewFileStatus.JoinGroupWithoutRequest", ((GroupFolder)entry).getNameString())); //$NON-NLS-1$
								((ItemModel)getOwner().getFacade()).getMainFacade().getSessionFacade().openItem((GroupFolder)entry);
							}
						} else {
							String why = ServiceLocator.getUi().promptText(owner.getWindowControl(), Messages2.getString("GroupJoinGroupHeaderAction.1", ((GroupFolder)entry).getNameString()), //$NON-NLS-1$
									Messages2.getString("GroupJoinGroupHeaderAction.why", entry.getNameString()), ""); //$NON-NLS-1$
							((GroupFolder)entry).joinGroup(((ItemModel)getOwner().getFacade()).getMainFacade(), why);
							ServiceLocator.getUi().showSuccess(owner.getWindowControl(),
									Messages2.getString("ViewFileStatus.JoinGroup.Titel"), //$NON-NLS-1$
									Messages2.getString("ViewFileStatus.JoinGroupWithRequest", ((GroupFolder)entry).getNameString())); //$NON-NLS-1$
							((ItemModel)getOwner().getFacade()).getMainFacade().getSessionFacade().openItem((GroupFolder)entry);
						}
					} catch(TaskAbortException e) {						
					} catch (ItemException e) {
						throw new ErrorEvent(e);
					} catch (AccessDeniedException e) {
					}
				} catch(ErrorEvent e) {				
					((ItemModel)owner.getFacade()).getMainFacade().reportError(e);
				} 
			}
		} catch (ItemException e) {
		}		
	}
	
	public boolean isSynchronized() {
	    
	    if(owner.getState() == LoadState.OK) {
	        return true;
	    }
	    return false;        
	}
	
	public boolean isArchived() {
        try {
            return owner.getEntity().isTrashed();
        } catch (ItemException e) {
            return false;
        }
    }

    /**
     * Loaded once and kept until dispose; markStale does not refresh it.
     */
    public ImageHandle getBackupIcon() {
        if(this.backupIcon == null) {
            this.backupIcon = new ImageLoader("perspective/backup.png").load(); //$NON-NLS-1$
        }
        return this.backupIcon; 
    }

    public ImageHandle getSyncIcon() {
        if(this.syncIcon == null) {
            this.syncIcon = new ImageLoader("perspective/sync.png").load(); //$NON-NLS-1$
        }
        return this.syncIcon;
    }

    public ImageHandle getTrashIcon() {
        if(this.trashIcon == null) {
            this.trashIcon = new ImageLoader("trash/trash_closed_small.png").load(); //$NON-NLS-1$
        }
        return this.trashIcon;
    }

	/**
	 * Whether the item's node is shared; false when it can't be read.
	 */
	public boolean isShared() {
		try {
			return owner.getEntity().isShared();
		} catch (ItemException e) {
			return false;
		}
	}
}

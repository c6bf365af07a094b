/*
 * Builds the CellValue images shown for items, folders, users, contacts and other UI elements,
 * choosing a resource path or a thumbnail read from the node's stream. The thumbnail methods try
 * the node's stream when it is available and otherwise fall back to getDefaultIcon, which picks an
 * image by node type, preview support, access and folder visibility, and ends in an extension
 * icon. Folder images come from one of three sets chosen through isGroupOrSelfOwned: read-only
 * owned folders, synchronized owned folders, or all others. getLargeIcon reads the shared static
 * FileRow.lightMode flag to choose between a stream thumbnail and a visibility-based folder image.
 * Most ItemException failures are caught and turned into a placeholder image or null.
 */
package app.ui;

import java.io.File;

public class FileIcons {

	/**
	 * Returns a thumbnail read from the entry's stream, sized 32 when large and 16 otherwise. An
	 * ItemException that is neither access-denied nor recoverable gives an empty placeholder of
	 * the same size. Access-denied or recoverable errors and unavailable entries fall through to
	 * the type-based default icon.
	 */
	public static CellValue getThumbnail(final AbstractItemNode entry, final boolean large) {
		try {
			if (entry.isAvailable()) {
				if (large) {
					return new ThumbnailIcon(entry.getStream((byte) 52), 32);
				} else {
					return new ThumbnailIcon(entry.getStream((byte) 51), 16);
				}
			}
		} catch (final ItemException e) {
			if (!e.isAccessDenied() && !e.isRecoverable()) {
				return new EmptyThumbnail(large ? 32 : 16);
			}
		}
		return getDefaultIcon(entry, large);
	}

	public static CellValue getCountryFlag(final String country) {
		// The code is lower-cased, so "DE" maps to country_flags/de.png.
		final String filename = "country_flags/" + country.toLowerCase() + ".png";
		return new ImageLoader(filename);
	}

	/**
	 * Gender 0 gives no icon, 1 gives the male image, and every other value, including negative
	 * ones, gives the female image.
	 */
	public static CellValue getGenderIcon(final int gender) {
		if (gender == 0) {
			return null;
		} else if (gender == 1) {
			return new ImageLoader("user_infos/male.png");
		} else {
			return new ImageLoader("user_infos/female.png");
		}
	}

	/**
	 * Picks an _32 folder image by visibility from one of three sets. If the ownership, flag or
	 * visibility lookup throws ItemException, the unknown_small image is returned instead. A
	 * visibility value not listed also maps to unknown_small.
	 */
	public static CellValue getFolderIcon(final RemoteFolder folder) {
		final String filename;
		try {
			// Read-only is tested before synchronized, so a folder that is both gets the read-only
			// image set.
			if (isGroupOrSelfOwned(folder) && folder.isReadOnlyItem()) {
				switch (folder.getVisibility()) {
				case PRIVATE:
					filename = "folder/FPB_32.png";
					break;
				case SHARED:
				// Password-protected sharing uses the same image as plain sharing, here and in
				// every other visibility switch below.
				case SHARED_BY_PASSWORD:
					filename = "folder/FFB_32.png";
					break;
				case PUBLIC:
					filename = "folder/FUB_32.png";
					break;
				case SHARED_SUBS:
					filename = "folder/FPFB_32.png";
					break;
				case PUBLIC_SUBS:
					filename = "folder/FPUB_32.png";
					break;
				case SHARED_AND_PUBLIC_SUBS:
					filename = "folder/FPFUB_32.png";
					break;
				case SHARED_WITH_PUBLIC_SUBS:
				case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
					filename = "folder/FFUB_32.png";
					break;
				default:
					filename = "folder/unknown_small.png";
					break;
				}
			} else if (isGroupOrSelfOwned(folder) && folder.isSynchronized()) {
				switch (folder.getVisibility()) {
				case PRIVATE:
					filename = "folder/FPS_32.png";
					break;
				case SHARED:
				case SHARED_BY_PASSWORD:
					filename = "folder/FFS_32.png";
					break;
				case PUBLIC:
					filename = "folder/FUS_32.png";
					break;
				case SHARED_SUBS:
					filename = "folder/FPFS_32.png";
					break;
				case PUBLIC_SUBS:
					filename = "folder/FPUS_32.png";
					break;
				case SHARED_AND_PUBLIC_SUBS:
					filename = "folder/FPFUS_32.png";
					break;
				case SHARED_WITH_PUBLIC_SUBS:
				case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
					filename = "folder/FFUS_32.png";
					break;
				default:
					filename = "folder/unknown_small.png";
					break;
				}
			} else {
				switch (folder.getVisibility()) {
				case PRIVATE:
					filename = "folder/FP_32.png";
					break;
				case SHARED:
				case SHARED_BY_PASSWORD:
					filename = "folder/FF_32.png";
					break;
				case PUBLIC:
					filename = "folder/FU_32.png";
					break;
				case SHARED_SUBS:
					filename = "folder/FPF_32.png";
					break;
				case PUBLIC_SUBS:
					filename = "folder/FPU_32.png";
					break;
				case SHARED_AND_PUBLIC_SUBS:
					filename = "folder/FPFU_32.png";
					break;
				case SHARED_WITH_PUBLIC_SUBS:
				case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
					filename = "folder/FFU_32.png";
					break;
				default:
					filename = "folder/unknown_small.png";
					break;
				}
			}
			return new ImageLoader(filename);
		} catch (final ItemException e) {
		}
		// Reached only when an ItemException was caught above.
		return new ImageLoader("folder/unknown_small.png");
	}

	/**
	 * In light mode, a RemoteFolder gets a thumbnail from its stream when it is available, and
	 * null when it is not or when the stream throws. Outside light mode, folders use the
	 * visibility-based image from getFolderIcon. Non-folder nodes get the large default icon in
	 * both modes.
	 */
	public static CellValue getLargeIcon(final AbstractItemNode node) {
		if (FileRow.lightMode) {
			try {
				if (node instanceof RemoteFolder) {
					if (node.isAvailable()) {
						return new ThumbnailIcon(node.getStream((byte) 53));
					} else {
						return null;
					}
				} else {
					return getDefaultIcon(node, true);
				}
			} catch (final ItemException e) {
				return null;
			}
		} else {
			if (node instanceof RemoteFolder) {
				return getFolderIcon((RemoteFolder) node);
			} else {
				return getDefaultIcon(node, true);
			}
		}
	}

	/**
	 * Only a RemoteFolder that is not a RecycleBin2, whose owner is a RemoteUser and which the
	 * current root can access, gets an overlay. Public wins over shared-with-me, which wins over
	 * shared. Any other case, or an ItemException, returns null, meaning no overlay.
	 */
	public static CellValue getPublicOverlay(final AbstractItemNode entry) {
		try {
			if (entry instanceof RemoteFolder && !(entry instanceof RecycleBin2)) {
				if (entry.getOwnerFolder() instanceof RemoteUser && ItemManager.getCurrentRoot().canAccess(entry)) {
					final RemoteFolder folder = (RemoteFolder) entry;
					if (folder.isPublic()) {
						return new ImageLoader("folder/UO.png");
					} else if (folder.isSharedWithMe()) {
						return new ImageLoader("folder/SWO.png");
					} else if (folder.isShared()) {
						return new ImageLoader("folder/SFO.png");
					}
				}
			}
		} catch (final ItemException e) {
		}
		return null;
	}

	public static CellValue getSyncOverlay(final AbstractItemNode entry) {
		try {
			// The && chain stops early, so isGroupOrSelfOwned and canAccess run only for
			// RemoteFolder entries.
			if (entry instanceof RemoteFolder && isGroupOrSelfOwned(entry) && ItemManager.getCurrentRoot().canAccess(entry)) {
				// Read-only takes precedence over synchronized, the same order getFolderIcon uses
				// to choose its image set.
				if (entry.isReadOnlyItem()) {
					return new ImageLoader("folder/Backup_overlay.png");
				} else if (entry.isSynchronized()) {
					return new ImageLoader("folder/Sync_overlay.png");
				}
			}
		} catch (final ItemException e) {
		}
		return null;
	}

	/**
	 * An AccessDeniedException from the session or account is treated as cloud being disabled.
	 */
	public static boolean isCloudEnabled() {
		try {
			return App.getSession().getAccount().isCloudEnabled();
		} catch (final AccessDeniedException e) {
			return false;
		}
	}

	/**
	 * Type checks run in a fixed order: user, group and CloudBox avatars, then the preview-file
	 * check, then the recycle bin, then RemoteFolder, and otherwise the extension icon. The
	 * recycle-bin branch comes before the RemoteFolder branch, so a node matching both gets the
	 * trash image.
	 */
	public static CellValue getDefaultIcon(final AbstractItemNode entry, final boolean large) {
		final String filename;
		if (entry instanceof RemoteUser) {
			filename = large ? "avatars/user.png" : "avatars/user_small.png";
			return new ImageLoader(filename);
		}
		if (entry instanceof GroupFolder) {
			filename = large ? "avatars/group.png" : "avatars/group_small.png";
			return new ImageLoader(filename);
		}
		if (entry instanceof CloudBox) {
			filename = large ? "cloudbox/CloudboxIcon_64.png" : "cloudbox/CloudboxIcon_16.png";
			return new ImageLoader(filename);
		}
		// hasPreviewFile is asked before the trash and folder branches, so any node it accepts
		// always gets an extension icon.
		if (hasPreviewFile(entry)) {
			return getExtensionIcon(entry, large);
		}
		if (entry instanceof RecycleBin2) {
			try {
				// The trash shows as open only when it has children. If the child check throws,
				// the closed image is used.
				if (((RecycleBin2) entry).hasChildren()) {
					filename = large ? "trash/trash_open.png" : "trash/trash_open_small.png";
				} else {
					filename = large ? "trash/trash_closed.png" : "trash/trash_closed_small.png";
				}
			} catch (final ItemException e) {
				return new ImageLoader(large ? "trash/trash_closed.png" : "trash/trash_closed_small.png");
			}
		} else if (entry instanceof RemoteFolder) {
			final RemoteFolder folder = (RemoteFolder) entry;
			try {
				// A folder the current root cannot access gets an unknown image. Only the three
				// subfolder-sharing visibilities have their own variant; every other visibility
				// uses the plain unknown image.
				if (!ItemManager.getCurrentRoot().canAccess(entry)) {
					if (large) {
						switch (folder.getVisibility()) {
						case SHARED_SUBS:
							filename = "folder/unknown_F.png";
							break;
						case PUBLIC_SUBS:
							filename = "folder/unknown_U.png";
							break;
						case SHARED_AND_PUBLIC_SUBS:
							filename = "folder/unknown_FU.png";
							break;
						default:
							filename = "folder/unknown.png";
							break;
						}
					} else {
						switch (folder.getVisibility()) {
						case SHARED_SUBS:
							filename = "folder/unknown_F_small.png";
							break;
						case PUBLIC_SUBS:
							filename = "folder/unknown_U_small.png";
							break;
						case SHARED_AND_PUBLIC_SUBS:
							filename = "folder/unknown_FU_small.png";
							break;
						default:
							filename = "folder/unknown_small.png";
							break;
						}
					}
				} else if (large) {
					switch (folder.getVisibility()) {
					case PRIVATE:
						filename = "folder/FP.png";
						break;
					case SHARED:
					case SHARED_BY_PASSWORD:
						filename = "folder/FF.png";
						break;
					case PUBLIC:
						filename = "folder/FU.png";
						break;
					case SHARED_SUBS:
						filename = "folder/FPF.png";
						break;
					case PUBLIC_SUBS:
						filename = "folder/FPU.png";
						break;
					case SHARED_AND_PUBLIC_SUBS:
						filename = "folder/FPFU.png";
						break;
					case SHARED_WITH_PUBLIC_SUBS:
					case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
						filename = "folder/FFU.png";
						break;
					default:
						// A visibility value not listed throws AppRuntimeException here, instead
						// of falling back to an unknown image as getFolderIcon does.
						throw new AppRuntimeException();
					}
				} else {
					if (isGroupOrSelfOwned(entry) && entry.isReadOnlyItem()) {
						switch (folder.getVisibility()) {
						case PRIVATE:
							filename = "folder/FPB_small.png";
							break;
						case SHARED:
						case SHARED_BY_PASSWORD:
							filename = "folder/FFB_small.png";
							break;
						case PUBLIC:
							filename = "folder/FUB_small.png";
							break;
						case SHARED_SUBS:
							filename = "folder/FPFB_small.png";
							break;
						case PUBLIC_SUBS:
							filename = "folder/FPUB_small.png";
							break;
						case SHARED_AND_PUBLIC_SUBS:
							filename = "folder/FPFUB_small.png";
							break;
						case SHARED_WITH_PUBLIC_SUBS:
						case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
							filename = "folder/FFUB_small.png";
							break;
						default:
							throw new AppRuntimeException();
						}
					} else if (isGroupOrSelfOwned(entry) && entry.isSynchronized()) {
						switch (folder.getVisibility()) {
						case PRIVATE:
							filename = "folder/FPS_small.png";
							break;
						case SHARED:
						case SHARED_BY_PASSWORD:
							filename = "folder/FFS_small.png";
							break;
						case PUBLIC:
							filename = "folder/FUS_small.png";
							break;
						case SHARED_SUBS:
							filename = "folder/FPFS_small.png";
							break;
						case PUBLIC_SUBS:
							filename = "folder/FPUS_small.png";
							break;
						case SHARED_AND_PUBLIC_SUBS:
							filename = "folder/FPFUS_small.png";
							break;
						case SHARED_WITH_PUBLIC_SUBS:
						case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
							filename = "folder/FFUS_small.png";
							break;
						default:
							throw new AppRuntimeException();
						}
					} else {
						switch (folder.getVisibility()) {
						case PRIVATE:
							filename = "folder/FP_small.png";
							break;
						case SHARED:
						case SHARED_BY_PASSWORD:
							filename = "folder/FF_small.png";
							break;
						case PUBLIC:
							filename = "folder/FU_small.png";
							break;
						case SHARED_SUBS:
							filename = "folder/FPF_small.png";
							break;
						case PUBLIC_SUBS:
							filename = "folder/FPU_small.png";
							break;
						case SHARED_AND_PUBLIC_SUBS:
							filename = "folder/FPFU_small.png";
							break;
						case SHARED_WITH_PUBLIC_SUBS:
						case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
							filename = "folder/FFU_small.png";
							break;
						default:
							throw new AppRuntimeException();
						}
					}
				}
			} catch (final ItemException e) {
				// A failed access, ownership or visibility lookup gives the unknown folder image
				// at the requested size.
				return large ? new ImageLoader("folder/unknown.png")
						: new ImageLoader("folder/unknown_small.png");
			}
		} else {
			return getExtensionIcon(entry, large);
		}
		// Only the trash and folder branches assign filename and reach this line; every other
		// branch has already returned.
		return new ImageLoader(filename);
	}

	/**
	 * Returns true when the owner folder is a GroupFolder or equals the current root.
	 */
	private static boolean isGroupOrSelfOwned(final AbstractItemNode entry) throws ItemException {
		final Object o = entry.getOwnerFolder();
		if ((o instanceof GroupFolder) || o.equals(ItemManager.getCurrentRoot())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when all of these hold: not in restore mode, platform version 1, app info
	 * available, and a Folder2 entry whose name has an extension. It then asks the external
	 * browser whether it has an icon for that name. Any exception, including one from a service
	 * lookup or from creating the temp file, gives false.
	 */
	public static boolean hasPreviewFile(final AbstractItemNode entry) {
		try {
			if (!Flags.restoreMode && ServiceLocator.getService(PlatformInfo.class).getVersion() == 1 && ServiceLocator.getAppInfo().isAvailable()
					&& entry instanceof Folder2 && entry.getNameObject().hasExtension()) {
				// The browser is queried by file path, so a temp file named after the entry is
				// created. The finally block deletes it even when hasIcon throws.
				final File tmp = Settings2.get().getIndex().createTempFile("FSI", entry.getNameObject().getName());
				try {
					return ServiceLocator.getService(ExternalBrowser.class).hasIcon(tmp.getAbsolutePath());
				} finally {
					tmp.delete();
				}
			}
		} catch (final Exception e) {
			// ignore
		}
		return false;
	}

	/**
	 * If reading the name fails, the icon is built from an empty extension.
	 */
	private static CellValue getExtensionIcon(final AbstractItemNode entry, final boolean large) {
		try {
			return large ? new ExtensionIcon(entry.getNameObject().getExtension())
					: new SmallExtensionIcon(entry.getNameObject().getExtension());
		} catch (final ItemException e) {
			return large ? new ExtensionIcon("") : new SmallExtensionIcon("");
		}
	}

	/**
	 * If resolveNode throws, node is still null, so the instanceof test fails and the "xxx"
	 * extension icon is returned. A resolved RemoteFolder whose icon lookup throws gets
	 * unknown.png.
	 */
	public static CellValue getEntryIcon(final Item item) {
		AbstractItemNode node = null;
		try {
			node = item.resolveNode();
			return getThumbnailOrIcon(node);
		} catch (final ItemException e) {
			if (node instanceof RemoteFolder) {
				return new ImageLoader("folder/unknown.png");
			}
			return new ExtensionIcon("xxx");
		}
	}

	/**
	 * Behaves like getEntryIcon for a node that is already resolved, except that a failing
	 * non-folder falls back to an empty extension instead of "xxx".
	 */
	public static CellValue getIconOrFallback(final AbstractItemNode node) {
		try {
			return getThumbnailOrIcon(node);
		} catch (final ItemException e) {
			if (node instanceof RemoteFolder) {
				return new ImageLoader("folder/unknown.png");
			}
			return new ExtensionIcon("");
		}
	}

	private static CellValue getThumbnailOrIcon(final AbstractItemNode node) throws ItemException {
		// The 96 placeholder is used only for errors that are neither access-denied nor
		// recoverable. Errors from isAvailable or getDefaultIcon reach the caller.
		if (node.isAvailable()) {
			try {
				return new ThumbnailIcon(node.getStream((byte) 53));
			} catch (final ItemException e) {
				if (!e.isAccessDenied() && !e.isRecoverable()) {
					return new EmptyThumbnail(96);
				}
			}
		}
		// Unavailable nodes, and stream errors that are access-denied or recoverable, get the
		// large default icon.
		return getDefaultIcon(node, true);
	}

	public static CellValue getFavoritesIcon(final boolean asFavorite) {
		if (asFavorite) {
			return new ImageLoader("misc/Fz_Favorites_aktiv.png");
		} else {
			return new ImageLoader("misc/Fz_Favorites.png");
		}
	}

	public static CellValue getInfoIcon() {
		return new ImageLoader("dialog/information.png");
	}

	public static CellValue getCommentIcon(final boolean newComments) {
		if (newComments) {
			return new ImageLoader("misc/Fz_Comment_new.png");
		} else {
			return new ImageLoader("misc/Fz_Comment.png");
		}
	}

	/**
	 * A perspective outside the five listed throws StoreException2 instead of returning an icon.
	 */
	public static CellValue getPerspectiveIcon(final Perspective perspective) {
		switch (perspective) {
		case MY_FILES:
			return new ImageLoader("perspective/myfiles.png");
		case FRIENDS:
			return new ImageLoader("perspective/myfriends_small.png");
		case GROUPS:
			return new ImageLoader("perspective/mygroups_small.png");
		case NEWS:
			return new ImageLoader("perspective/notification_overlay.png");
		case CLOUDBOX:
			return new ImageLoader("cloudbox/device.png");
		default:
			throw new StoreException2();
		}
	}

	/**
	 * Contacts of the listed types take their image path from IconTable.TYPE_ICONS, indexed by
	 * getType(), so their type must be a valid index into that table. Every other contact is drawn
	 * from its own icon name.
	 */
	public static CellValue getNodeIcon(final Contact contact) {
		if (contact instanceof EmailContact || contact instanceof LinkNode || contact instanceof TempNode
				|| contact instanceof ProxyNode || contact instanceof TabbloIdentity
				|| contact instanceof TagWorldAccount || contact instanceof TumblrAccount
				|| contact instanceof PluginNode || contact instanceof YahooMessengerAccount
				|| contact instanceof ZuneAccount || contact instanceof JabberAccount
				|| contact instanceof PendingNode || contact instanceof StubNode) {
			return new ImageLoader(IconTable.TYPE_ICONS[contact.getType()]);
		}
		return new NamedIcon(contact.getIconName());
	}
}

/*
 * Caches Av objects, Images, raw file bytes and decoded text in static parallel arrays, with each
 * entry's path and group byte at the same index, and Av entries also keep two mirror flags. Each
 * getter searches the cache by path and, on a miss, reads the file and appends the result only
 * when the group is zero or more. clear(group) nulls one group's entries and rebuilds each array
 * set without the gaps, or sets it to null when none remain. pixelAmount follows the pixel area of
 * the cached images.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Image;

public final class Pool {
	/**
	 * Av cache: avlibPath, avlibs, hMirrors, vMirrors and avLibGroup are parallel, so every add
	 * and compaction must update all five together or later indices stop lining up.
	 */
	private static String[] avlibPath;
	private static Av[] avlibs;
	private static boolean[] hMirrors;
	private static boolean[] vMirrors;
	private static byte[] avLibGroup;
	/**
	 * A group below zero fails the group >= 0 checks in the getters, so a resource requested with
	 * -1 is loaded and returned but never stored.
	 */
	public static final byte NOCACHE = -1;
	public static final byte SHORTCACHE = 0;
	public static final byte LONGCACHE = 1;
	private static String[] imgPath;
	private static Image[] images;
	/**
	 * 组别，如果是-1的话代表不缓存
	 */
	private static byte[] imgGroup;
	/**
	 * Sum of width times height over cached images: a 32 by 16 image adds 512 when cached and
	 * subtracts 512 when removed by clear or delImg; clearAll resets it to zero.
	 */
	private static int pixelAmount;
	private static String[] fileBytesPath;
	private static byte[][] fileBytes;
	private static byte[] fileBytesGroup;

	/**
	 * Text cache: txtfiles holds decoded strings, txtfilePath the path as the caller requested it,
	 * not the one finally read.
	 */
	private static String[] txtfiles;
	private static String[] txtfilePath;
	private static byte[] txtfileGroup;

	/**
	 * 把现有缓存内的图片路径全部打印出来
	 */
	public static void printAllImgPath() {
		System.out.println("已缓存图路径清单：");
		// The null check ends the loop at once when nothing is cached, since an empty cache is
		// held as null rather than as a zero-length array.
		for (int i = 0; imgPath != null && i < imgPath.length; i++) {
			System.out.println(imgPath[i] + "," + imgGroup[i]);
		}
		System.out.println("--------------------");
	}

	/**
	 * 把现有缓存内的Av路径全部打印出来
	 */
	public static void printAllAvPath() {
		System.out.println("已缓存av路径清单：");
		for (int i = 0; avlibPath != null && i < avlibPath.length; i++) {
			System.out.println(avlibPath[i] + "," + avLibGroup[i]);
		}
		System.out.println("--------------------");
	}

	/**
	 * 清空指定组的资源
	 */
	public static synchronized void clear(int group) {
		// 下面的是清空Av资源
		int len = 0;
		int i;
		// The first pass nulls every Av slot of the group and counts survivors in len; slots
		// already nulled by delAv are not counted either, so the compaction below drops them too.
		for (i = 0; avlibs != null && i < avlibs.length; i++)
			try {
				if (avLibGroup[i] == group) {
					avlibs[i] = null;
					avlibPath[i] = null;
					hMirrors[i] = false;
					vMirrors[i] = false;
				}

				if (avlibs[i] != null)
					len++;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		// Compaction runs only when at least one slot is empty; with no survivors all five arrays
		// become null, and the getters then restart with a one-element array.
		if (avlibs != null && len < avlibs.length) {
			if (len == 0) {
				// 删除掉所有av
				avlibs = null;
				avlibPath = null;
				hMirrors = null;
				vMirrors = null;
				avLibGroup = null;
			} else {
				// 还有av存在该组则清除为null的av
				Av[] avtmp = new Av[len];
				String[] pathtmp = new String[len];
				byte[] grouptmp = new byte[len];

				boolean[] hMirrorBooltmp = new boolean[len];
				boolean[] vMirrorBooltmp = new boolean[len];

				int index = 0;
				for (i = 0; avlibs != null && i < avlibs.length; i++) {
					if (avlibs[i] != null) {
						avtmp[index] = avlibs[i];
						pathtmp[index] = avlibPath[i];
						grouptmp[index] = avLibGroup[i];

						hMirrorBooltmp[index] = hMirrors[i];
						vMirrorBooltmp[index] = vMirrors[i];

						index++;
					}
				}

				avlibs = avtmp;
				avlibPath = pathtmp;
				avLibGroup = grouptmp;
				hMirrors = hMirrorBooltmp;
				vMirrors = vMirrorBooltmp;
			}
		}

		// 下面的是清空图片资源
		len = 0;
		for (i = 0; images != null && i < images.length; i++) {
			if (imgGroup[i] == group) {
				// Pixels are subtracted before the reference is dropped, because clearNullImg does
				// not touch pixelAmount.
				if (images[i] != null) {
					pixelAmount -= images[i].getWidth() * images[i].getHeight();
					images[i] = null;
				}
				imgPath[i] = null;
			}
			// len must equal the non-null count that clearNullImg expects; with three images of
			// which one is in the group, len ends at 2.
			if (images[i] != null) {
				len++;
			}
		}
		clearNullImg(len);

		// 下面的是清空文件二进制资源
		len = 0;
		for (i = 0; fileBytes != null && i < fileBytes.length; i++) {
			if (fileBytesGroup[i] == group) {
				fileBytes[i] = null;
				fileBytesPath[i] = null;
			}
			if (fileBytes[i] != null) {
				len++;
			}
		}

		if (fileBytes != null && len < fileBytes.length) {
			if (len == 0) {
				// 删除掉所有文件字节
				fileBytes = null;
				fileBytesPath = null;
				fileBytesGroup = null;
			} else {
				// 还有文件字节存在
				byte[][] bytetmp = new byte[len][];
				String[] pathtmp = new String[len];
				byte[] grouptmp = new byte[len];

				int index = 0;
				for (i = 0; fileBytes != null && i < fileBytes.length; i++) {
					if (fileBytes[i] != null) {
						bytetmp[index] = fileBytes[i];
						pathtmp[index] = fileBytesPath[i];
						grouptmp[index] = fileBytesGroup[i];
						index++;
					}
				}
				fileBytes = bytetmp;
				fileBytesPath = pathtmp;
				fileBytesGroup = grouptmp;
			}
		}

		// 下面的是清空文本资源
		len = 0;
		for (i = 0; txtfiles != null && i < txtfiles.length; i++) {
			if (txtfileGroup[i] == group) {
				txtfiles[i] = null;
				txtfilePath[i] = null;
			}
			if (txtfiles[i] != null) {
				len++;
			}
		}
		clearNullTxt(len);
	}

	/**
	 * 清除所有缓存资源
	 */
	public static void clearAll() {
		avlibs = null;
		hMirrors = null;
		vMirrors = null;
		avLibGroup = null;
		avlibPath = null;

		images = null;
		imgPath = null;
		imgGroup = null;
		pixelAmount = 0;

		fileBytes = null;
		fileBytesPath = null;
		fileBytesGroup = null;

		txtfiles = null;
		txtfilePath = null;
		txtfileGroup = null;
	}

	/**
	 * 删除指定的图片
	 */
	public static synchronized void delImg(Image img) {
		if (img != null) {
			boolean isDel = false;
			int len = 0;
			// The loop goes on after a match and compares by reference rather than by path,
			// clearing every slot that holds that same Image object.
			for (int i = 0; images != null && i < images.length; i++) {
				if (images[i] != null && images[i] == img) {
					images[i] = null;
					imgPath[i] = null;
					pixelAmount -= img.getWidth() * img.getHeight();
					isDel = true;
				}
				if (images[i] != null) {
					len++;
				}
			}
			if (isDel) {
				clearNullImg(len);
			}
		}
	}

	/**
	 * 删除指定路径的图片
	 */
	public static synchronized void delImg(String path) {
		if (path != null) {
			boolean haveDel = false;
			int len = 0;
			try {
				for (int i = 0; imgPath != null && i < imgPath.length; i++) {
					if (imgPath[i] != null && Tools.compareFilename(imgPath[i], path)) {
						if (images[i] != null) {
							pixelAmount -= images[i].getWidth() * images[i].getHeight();
						}
						images[i] = null;
						imgPath[i] = null;

						haveDel = true;
					}
					if (images[i] != null) {
						len++;
					}
				}
				if (haveDel) {
					clearNullImg(len);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 删除文本
	 */
	public static synchronized void delTxt(String path) {
		if (path != null) {
			boolean haveDel = false;
			int len = 0;
			try {
				for (int i = 0; txtfilePath != null && i < txtfilePath.length; i++) {
					// Unlike the text lookup, which needs exact equals, deletion matches through
					// Tools.compareFilename.
					if (txtfilePath[i] != null && Tools.compareFilename(txtfilePath[i], path)) {
						txtfiles[i] = null;
						txtfilePath[i] = null;

						haveDel = true;
					}
					if (txtfiles[i] != null) {
						len++;
					}
				}
				if (haveDel) {
					clearNullTxt(len);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Nulls matching Av slots but leaves the array length, group bytes and mirror flags as they
	 * are; the next clear call drops the holes. With Config.cutAvImg at 0 every slot holding spLib
	 * is cleared; any other value also requires both mirror flags to match.
	 */
	public synchronized void delAv(Av spLib, boolean hMirror, boolean vMirror) {
		for (int i = 0; avlibs != null && i < avlibs.length; i++) {
			if (Config.cutAvImg == 0) {
				if (avlibs[i] == spLib) {
					avlibs[i] = null;
					avlibPath[i] = null;
				}
			} else {
				if (avlibs[i] == spLib
						&& hMirrors[i] == hMirror
						&& vMirrors[i] == vMirror) {
					avlibs[i] = null;
					avlibPath[i] = null;
				}
			}
		}
	}

	public synchronized void delAv(Av spLib, boolean hMirror) {
		delAv(spLib, hMirror, false);
	}

	public synchronized void delAv(Av spLib) {
		delAv(spLib, false);
	}

	public synchronized void delAv(String path, boolean hMirror) {
		delAv(path, hMirror, false);
	}

	/**
	 * Same rules as the Av form, but the slot is found by exact equality against avlibPath, which
	 * holds the path after the /pub/ fallback in getAvFromPool.
	 */
	public synchronized void delAv(String path, boolean hMirror,
			boolean vMirror) {
		for (int i = 0; avlibs != null && i < avlibs.length; i++) {
			if (Config.cutAvImg == 0) {
				if (avlibPath[i] != null && avlibPath[i].equals(path)) {
					avlibs[i] = null;
					avlibPath[i] = null;
				}
			} else {
				if (avlibPath[i] != null && avlibPath[i].equals(path) && hMirrors[i] == hMirror
						&& vMirrors[i] == vMirror) {
					avlibs[i] = null;
					avlibPath[i] = null;
				}
			}
		}
	}

	public synchronized void delAv(String path) {
		delAv(path, false);
	}

	/**
	 * These overloads fill the full form with no image path, no palettes or colour swaps,
	 * brightness -1, no mirroring and group 0 unless given.
	 */
	public static Av getAvFromPool(String filepath) {
		return getAvFromPool(filepath, null, null, null, null, null, -1, false, false, 0);
	}

	public static Av getAvFromPool(String filepath, boolean hMirror) {
		return getAvFromPool(filepath, null, null, null, null, null, -1, hMirror, false, 0);
	}

	public static Av getAvFromPool(String filepath, int group) {
		return getAvFromPool(filepath, null, null, null, null, null, -1, false, false, group);
	}

	public static Av getAvFromPool(String filepath, String imgPath) {
		return getAvFromPool(filepath, imgPath, null, null, null, null, -1, false, false, 0);
	}

	public static Av getAvFromPool(String filepath, boolean hMirror, int group) {
		return getAvFromPool(filepath, null, null, null, null, null, -1, hMirror, false, group);
	}
	
	public static Av getAvFromPool(String filepath, String imgPath, boolean hMirror) {
		return getAvFromPool(filepath, imgPath, null, null, null, null, -1, hMirror, false, 0);
	}
	
	public static Av getAvFromPool(String filepath, String imgPath, boolean hMirror, int group) {
		return getAvFromPool(filepath, imgPath, null, null, null, null, -1, hMirror, false, group);
	}
	
	public static Av getAvFromPool(String filepath, String imgPath, int group) {
		return getAvFromPool(filepath, imgPath, null, null, null, null, -1, false, false, group);
	}

	/**
	 * Returns a cached Av when one matches; otherwise it reads and loads a new one, and caches it
	 * when group is zero or more and Config.useImgColorTable is off.
	 */
	public static Av getAvFromPool(String filepath, String imgPath,
			String[] path1, String[] path2, int[] findColor, int[] toColor,
			int brightness, boolean hMirror, boolean vMirror, int group) {
		Av returnSpLib = null;
		boolean found = false;

		String filename = Tools.getFilename(filepath);
		String pubpath = "/pub/" + filename;
		// When the given path does not exist, the name from Tools.getFilename is looked up under
		// /pub/ instead, and that path becomes the lookup and cache key.
		if (!Tools.fileExistEx(filepath)) {
			filepath = pubpath;
		}
            
        // With Config.useImgColorTable on, the cache is neither searched nor filled, so every call
        // builds a new Av.
        if(!Config.useImgColorTable)
        {
            if (group >= 0) {
                int i;
                for (i = 0; avlibs != null && i < avlibs.length; i++) {
                    // The first pass looks only in the requested group; the second accepts any
                    // other group and returns the hit without moving it into the requested group.
                    if (avLibGroup[i] == group && avlibs[i] != null
                            && avlibs[i].filepath.equals(filepath)) {
                        // At 0 the mirror flags are ignored; above 0 both must equal the stored
                        // flags; a negative Config.cutAvImg matches nothing, so a new Av is
                        // loaded.
                        if (Config.cutAvImg == 0
                                || Config.cutAvImg > 0
                                && hMirror == hMirrors[i]
                                && vMirror == vMirrors[i]) {
                            if (path1 == null && path2 == null) {
                                returnSpLib = avlibs[i];
                                found = true;
                                break;
                            } else if (avlibs[i].compareAv(filepath, path1, path2)) {
                                returnSpLib = avlibs[i];
                                found = true;
                                break;
                            }
                        }
                    }
                }

                if (!found) {
                    for (i = 0; avlibs != null && i < avlibs.length; i++) {
                        if (avLibGroup[i] != group && avlibs[i] != null
                                && avlibs[i].filepath.equals(filepath)) {
                            if (Config.cutAvImg == 0
                                    || Config.cutAvImg > 0
                                    && hMirror == hMirrors[i]
                                    && vMirror == vMirrors[i]) {
                                if (path1 == null && path2 == null) {
                                    returnSpLib = avlibs[i];
                                    found = true;
                                    break;
                                } else if (avlibs[i].compareAv(filepath, path1,
                                        path2)) {
                                    returnSpLib = avlibs[i];
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        
		if (!found) {
			returnSpLib = new Av();
			// If readFile returns false, the new Av is returned without loadImages and without
			// being cached.
			if (returnSpLib.readFile(filepath)) {
				returnSpLib.loadImages(imgPath, path1, path2, findColor,
						toColor, brightness, hMirror, vMirror, group);
				if (group >= 0 && !Config.useImgColorTable) {
					if (avlibs == null) {
						avlibs = new Av[1];
					} else {
						Av[] tmp = new Av[avlibs.length + 1];
						System.arraycopy(avlibs, 0, tmp, 0, avlibs.length);

						avlibs = tmp;
					}
					avlibs[avlibs.length - 1] = returnSpLib;
					avlibPath = Tools.addToStrArr(avlibPath, filepath);

					hMirrors = Tools.addToBooleanArr(hMirrors, hMirror);
					vMirrors = Tools.addToBooleanArr(vMirrors, vMirror);
					avLibGroup = Tools.addToByteArr(avLibGroup, group);
				}
			}
		}
		return returnSpLib;
	}

	public static Image getImageFromPool(final String filepath) {
		return getImageFromPool(filepath, 0);
	}
	
	/**
	 * Same two-pass lookup and /pub/ fallback as getAvFromPool, but paths match through
	 * Tools.compareFilename, and a negative group skips the lookup as well as the store.
	 */
	public static Image getImageFromPool(final String filepath, int group) {
		Image returnImg = null;
		boolean found = false;

		String filename = Tools.getFilename(filepath);
		String pubpath = "/pub/" + filename;
		String sPath = filepath;
		if (!Tools.fileExistEx(sPath)) {
			sPath = pubpath;
		}
		
		if (group >= 0) {
			int i;
			for (i = 0; imgPath != null && i < imgPath.length; i++) {
				if (imgGroup[i] == group && imgPath[i] != null
						&& Tools.compareFilename(imgPath[i], sPath)) {
					returnImg = images[i];
					found = true;
					break;
				}
			}

			if (!found) {
				for (i = 0; imgPath != null && i < imgPath.length; i++) {
					if (imgGroup[i] != group && imgPath[i] != null
							&& Tools.compareFilename(imgPath[i], sPath)) {
						returnImg = images[i];
						found = true;
						break;
					}
				}
			}
		}

		if (!found) {
			// A null from Tools.getImageByPath is returned as is and nothing is appended.
			returnImg = Tools.getImageByPath(sPath);
			if (returnImg != null) {
				if (group >= 0) {
					// 读取图片成功
					if (images == null) {
						images = new Image[1];
					} else {
						Image[] tmp = new Image[images.length + 1];
						System.arraycopy(images, 0, tmp, 0, images.length);

						images = tmp;
					}
					images[images.length - 1] = returnImg;

					// The stored path is sPath, after the /pub/ fallback, not the filepath the
					// caller passed.
					imgPath = Tools.addToStrArr(imgPath, sPath);
					imgGroup = Tools.addToByteArr(imgGroup, group);
					pixelAmount += returnImg.getWidth() * returnImg.getHeight();
				}
			} else {
				returnImg = null;
			}
		}
		return returnImg;
	}
	
	public static Image getImageByBytesFromPool(String filepath) {
		return getImageByBytesFromPool(filepath, 0);
	}

	/**
	 * Only the file bytes are cached, under the given group; the Image is decoded anew on every
	 * call.
	 */
	public static Image getImageByBytesFromPool(String filepath, int group) {
		byte[] getBytes = getFileBytesFromPool(filepath, group);
		Image returnImg = Image
				.createImage(getBytes, 0, getBytes.length);
		return returnImg;
	}

	public static byte[] getFileBytesFromPool(String filepath, int group) {
		byte[] returnBytes = null;
		boolean found = false;
		// Lookup ignores group and has no /pub/ fallback; the first path in any group that
		// compareFilename accepts wins.
		for (int i = 0; fileBytesPath != null && i < fileBytesPath.length; i++) {
			if (fileBytesPath[i] != null
					&& Tools.compareFilename(fileBytesPath[i], filepath)) {
				// A hit returns a copy, so caller changes never reach the cache; on a miss the
				// returned array is the very one stored.
				byte[] tmp = new byte[fileBytes[i].length];
				System.arraycopy(fileBytes[i], 0, tmp, 0, fileBytes[i].length);

				returnBytes = tmp;
				found = true;
				break;
			}
		}
		if (!found) {
			if (filepath.toLowerCase().endsWith(".gf")
					|| filepath.toLowerCase().endsWith(".png")
					|| filepath.toLowerCase().endsWith(".jpg")) {
				returnBytes = Tools.getImgBytesFromFile(filepath);
			} else {
				returnBytes = Tools.getBytesFromFileEx(filepath);
			}
			if (returnBytes != null) {
				if (group >= 0) {
					if (fileBytes == null) {
						fileBytes = new byte[1][];
					} else {
						byte[][] tmp = new byte[fileBytes.length + 1][];
						System.arraycopy(fileBytes, 0, tmp, 0, fileBytes.length);

						fileBytes = tmp;
					}
					fileBytes[fileBytes.length - 1] = returnBytes;

					fileBytesPath = Tools.addToStrArr(fileBytesPath, filepath);
					fileBytesGroup = Tools.addToByteArr(fileBytesGroup, group);
				}
			} else {
				returnBytes = null;
			}
		}
		return returnBytes;
	}

	/**
	 * 从缓存或者从文件中读取一个文本
	 * 
	 * @param filepath
	 * @param replaceExt
	 *            为true时把.txt扩展名换成.bin再读取
	 * @param group
	 */
	public static String getTxtFileFromPool(String filepath,
			boolean replaceExt, int group) {
		String returnValue = null;
		boolean found = false;

		String orgFilepath = filepath;
		int i;
		// Lookup is by exact equals on the requested path in any group, the same key used when
		// storing below.
		for (i = 0; txtfilePath != null && i < txtfilePath.length; i++) {
			if (txtfilePath[i] != null && txtfilePath[i].equals(filepath)) {
				returnValue = txtfiles[i];
				found = true;
				break;
			}
		}

		if (!found) {
			if (filepath == null || filepath.equals("")) {
				returnValue = null;
			} else {
				// 读取不到时换另一种扩展名（.bin/.txt）再读取
				if (replaceExt) {
					// With replaceExt, story.txt is first tried as story.bin; if that read fails,
					// the branch below swaps back to story.txt.
					if (filepath.endsWith(".txt")) {
						filepath = filepath.substring(0, filepath.length() - 4)
								+ ".bin";
					}
				}

				// This local fileBytes shadows the static byte cache, so nothing here reads or
				// changes that cache.
				byte[] fileBytes = Tools.getBytesFromFileEx(filepath);
				if (fileBytes == null) {
					// A failed read swaps the extension once: .bin in any case becomes .txt and
					// anything else becomes .bin. Without a dot after the first character the same
					// path is just read again.
					if (filepath.toLowerCase().endsWith(".bin")) {
						int index = filepath.lastIndexOf('.');
						if (index > 0)
							filepath = filepath.substring(0, index) + ".txt";

						fileBytes = Tools.getBytesFromFileEx(filepath);
					} else if (!filepath.toLowerCase().endsWith(".bin")) {
						int index = filepath.lastIndexOf('.');
						if (index > 0)
							filepath = filepath.substring(0, index) + ".bin";

						fileBytes = Tools.getBytesFromFileEx(filepath);
					} else {
						return null;
					}
				}

				if (fileBytes == null) {
					returnValue = null;
				} else {
					// 非.txt文件需要解密
					if (!filepath.toLowerCase().endsWith(
							".txt")) {
						if (Tools.binkey == null) {
							for (i = 0; i < fileBytes.length; i++) {
								fileBytes[i] += 10;
							}
						} else {
							short point = 0;
							for (i = 0; i < fileBytes.length; i++) {
								fileBytes[i] -= Tools.binkey[point];
								if (point < Tools.binkey.length - 1) {
									point++;
								} else {
									point = 0;
								}
							}
						}
					}

					try {
						returnValue = new String(fileBytes, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (group >= 0) {
						if (txtfiles == null) {
							txtfiles = new String[1];
						} else {
							String[] tmp = new String[txtfiles.length + 1];
							System.arraycopy(txtfiles, 0, tmp, 0,
									txtfiles.length);

							txtfiles = tmp;
						}

						txtfiles[txtfiles.length - 1] = returnValue;

						// The key is orgFilepath, the requested path, so later calls with the same
						// string hit whatever extension was actually read.
						txtfilePath = Tools.addToStrArr(txtfilePath,
								orgFilepath);
						txtfileGroup = Tools.addToByteArr(txtfileGroup, group);
					}
				}
			}
		}

		return returnValue;
	}

	/**
	 * len must be the count of non-null images. Nothing happens when len is not below the length;
	 * otherwise survivors are copied in order, or all three arrays become null.
	 */
	private static synchronized void clearNullImg(int len) {
		if (images != null && len < images.length) {
			if (len == 0) {
				// 清空所有图片
				images = null;
				imgPath = null;
				imgGroup = null;
			} else {
				Image[] imgtmp = new Image[len];
				String[] pathtmp = new String[len];
				byte[] grouptmp = new byte[len];

				int index = 0;
				for (int i = 0; images != null && i < images.length; i++) {
					if (images[i] != null) {
						imgtmp[index] = images[i];
						pathtmp[index] = imgPath[i];
						grouptmp[index] = imgGroup[i];
						index++;
					}
				}

				images = imgtmp;
				imgPath = pathtmp;
				imgGroup = grouptmp;
			}
		}
	}

	/**
	 * Text counterpart of clearNullImg; len must equal the count of non-null strings in txtfiles.
	 */
	public static synchronized void clearNullTxt(int len) {
		if (txtfiles != null && len < txtfiles.length) {
			if (len == 0) {
				txtfiles = null;
				txtfilePath = null;
				txtfileGroup = null;
			} else {
				String[] tmp = new String[len];
				String[] pathtmp = new String[len];
				byte[] grouptmp = new byte[len];

				int index = 0;
				for (int i = 0; txtfiles != null && i < txtfiles.length; i++) {
					if (txtfiles[i] != null) {
						tmp[index] = txtfiles[i];
						pathtmp[index] = txtfilePath[i];
						grouptmp[index] = txtfileGroup[i];

						index++;
					}
				}
				txtfiles = tmp;
				txtfilePath = pathtmp;
				txtfileGroup = grouptmp;
			}
		}
	}
}

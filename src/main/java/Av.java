/*
 * Reads an animation from a binary file, loads the pictures it refers to, then draws frames and
 * reports collision rectangles. readFile fetches the bytes and getData fills parallel arrays:
 * regions cut from source pictures, frames built from tiles placed at offsets, collision blocks
 * per frame, and acts that list frame indices. A loadImages overload, or loadImageBytes followed
 * by createImageByBytes, then fetches the pictures under avPicPath, and cutImage may pre-cut
 * regions according to Config.cutAvImg. paint picks its drawing path from the same Config.cutAvImg
 * value, so it depends on the mode that was active when the images were cut.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Av {
	/**
	 * These values match the MIDP Sprite transforms: 2 is a horizontal mirror, and 1 is a mirror
	 * plus a 180° rotation, which gives a vertical flip. XORing with a region's own transform
	 * combines flips, so a region with transform 2 under a horizontal mirror ends up at 0.
	 */
	private static final byte TRANS_MIRROR = 2;
	private static final byte TRANS_MIRROR_ROT180 = 1;
	/**
	 * Parallel arrays indexed by region number. Each region is the rectangle resX, resY, resWidth,
	 * resHeight in source picture resPicIndex, drawn with transform resTrans.
	 */
	private short[] resPicIndex, resX, resY, resWidth, resHeight;
	private byte[] resTrans;
	/**
	 * Indexed [frame][tile]. They give each tile's offset from the paint origin and the region it
	 * draws; a null row is a frame with no tiles.
	 */
	private short[][] frameTileX, frameTileY, frameTileResIndex;
	/**
	 * films[act][step] is the frame index shown at that step of the act.
	 */
	private short[][] films;
	/**
	 * Cache for getMaxSize, laid out as {x, y, width, height}.
	 */
	private short[] size;
	// 图片数据数组
	private byte[][] imageBytes;
	private String[] picFileName; // 原始数据，图片文件名
	private Image[] picImage; // 原始数据，图片

	private Image[] resImage; // 进行切割后的图片数据
	/** 图层碰撞区域 **/
	byte[][] blockType;
	/**
	 * Indexed [frame][block], like the frame arrays; blockType is matched against rectType in
	 * getRectBox.
	 */
	short[][] blockX, blockY, blockWidth, blockHeight;
	private boolean useHMirror, useVMirror; // 启用过水平镜像，需要给切割出来的图镜像
	byte cutImgState; // 是否把图切割出来，0不切，1部分切，2全切
	/**
	 * Find and replace picture names from the last load, reused by reloadImages and compared by
	 * compareAv.
	 */
	private String[] findPicName;
	private String[] replaceToPicName;
	/** 动作文件的版本号 **/
	private byte avVersion = 1;
	/** 图片的位置 **/
	String avPicPath; // 图路径，以/结尾
	public Image[] imgInWater; // 水中的图片
	public Image[] imgInMirror; // 镜面的图片
	public byte useWhichImg; // 使用哪一张图片，0原图，1水中图，2镜像图
	/**
	 * Recolors the raw bytes of every picture. It only has an effect between loadImageBytes and
	 * createImageByBytes, because createImageByBytes clears imageBytes after decoding.
	 */
	public void changeAllImageToColor(int color) {
		for (int i = 0; i < picFileName.length; i++) {
			imageBytes[i] = ColorTools.changePalette(imageBytes[i], null, color);
		}
	}
	/** 变成灰色 **/
	public void changeAllImageToGrayColor() {
		for (int i = 0; i < picFileName.length; i++) {
			imageBytes[i] = ColorTools.toGray(imageBytes[i], null);
		}
	}
	/**
	 * Recolors only the first picture whose stored name equals fileName exactly; the same timing
	 * rule applies as for the other color methods.
	 */
	public void changeImageColor(String fileName, int[] findColor, int[] toColor) {
		for (int i = 0; i < picFileName.length; i++) {
			if (picFileName[i].equals(fileName)) {
				imageBytes[i] = ColorTools.changePalette(imageBytes[i], findColor, toColor);
				break;
			}
		}
	}
	/**
	 * Drops the decoded pictures and cut regions; paint cannot draw tiles again until loadImages
	 * or reloadImages runs.
	 */
	public void clearImages() {
		System.out.println("清除av的图");
		picImage = null;
		resImage = null;
	}
	/**
	 * 此文件与制定文件是否为同一文件
	 * 
	 * @param f
	 *            文件
	 * @param findPic
	 *            要查找替换的图片
	 * @param replaceToPic
	 *            要替换到的图片
	 */
	public boolean compareAv(String f, String[] findPic, String[] replaceToPic) {
		// Two loads count as equal only when the base file names match and both name arrays pass
		// the checks below.
		boolean result = false;
		String thisFileName = Tools.getFilename(f);
		String thatFileName = Tools.getFilename(filepath);
		if (thisFileName.equals(thatFileName)) {
			boolean compareOK = true;
			// 要查找的图
			if (findPic == null && this.findPicName == null) {
				compareOK = true;
			} else if (findPic == null && this.findPicName != null) {
				compareOK = false;
			} else if (findPic != null && this.findPicName == null) {
				compareOK = false;
			} else {
				for (int i = 0; findPic != null && i < findPic.length; i++) {
					try {
						if (!findPic[i].equals(this.findPicName[i])) {
							compareOK = false;
							break;
						}
					} catch (Exception e) {
						compareOK = false;
						break;
					}
				}
			}
			// Replacement names are checked by the same rules, but only once the find names
			// already matched.
			if (compareOK) {
				// 要替换的图
				if (replaceToPic == null && this.replaceToPicName == null) {
					compareOK = true;
				} else if (replaceToPic == null && this.replaceToPicName != null) {
					compareOK = false;
				} else if (replaceToPic != null && this.replaceToPicName == null) {
					compareOK = false;
				} else {
					for (int i = 0; replaceToPic != null
							&& i < replaceToPic.length; i++) {
						try {
							if (!replaceToPic[i].equals(this.replaceToPicName[i])) {
								compareOK = false;
								break;
							}
						} catch (Exception e) {
							compareOK = false;
							break;
						}
					}
				}
			}
			if (compareOK && compareOK) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * 创建带透明度的图
	 * @param percent
	 * @param whichImg 1=水中图，2=镜像图
	 */
	public void createAlphaPics(int percent, int whichImg){
		// Works only in uncut mode with decoded source pictures; in any other case imgInWater and
		// imgInMirror are left unchanged.
		if(Config.cutAvImg == 0 && picImage != null){
			if(whichImg == 1){
				imgInWater = new Image[picImage.length];
				for(int i=0;i<picImage.length;i++){
					int[] rgbData = new int[picImage[i].getWidth()*picImage[i].getHeight()];
					picImage[i].getRGB(rgbData, 0, picImage[i].getWidth(), 0, 0, picImage[i].getWidth(), picImage[i].getHeight());
					for(int j=0;j<rgbData.length;j++){
						// Each pixel's alpha is scaled by percent while its RGB is kept, e.g.
						// alpha 200 at percent 50 becomes 100.
						int alpha = ((rgbData[j]&0xff000000)>>24)&0xff;
						alpha = percent * alpha / 100;
						int rgb = rgbData[j]&0x00ffffff;
						rgbData[j] = (alpha << 24) + rgb;
					}
					// The result keeps the same index as picImage, so paint can look it up by
					// resPicIndex when useWhichImg selects it.
					imgInWater[i] = Image.createRGBImage(rgbData, picImage[i].getWidth(), picImage[i].getHeight(), true);
				}
			}else if(whichImg == 2){
				imgInMirror = new Image[picImage.length];
				for(int i=0;i<picImage.length;i++){
					int[] rgbData = new int[picImage[i].getWidth()*picImage[i].getHeight()];
					picImage[i].getRGB(rgbData, 0, picImage[i].getWidth(), 0, 0, picImage[i].getWidth(), picImage[i].getHeight());
					for(int j=0;j<rgbData.length;j++){
						int alpha = ((rgbData[j]&0xff000000)>>24)&0xff;
						alpha = percent * alpha / 100;
						int rgb = rgbData[j]&0x00ffffff;
						rgbData[j] = (alpha << 24) + rgb;
					}
					imgInMirror[i] = Image.createRGBImage(rgbData, picImage[i].getWidth(), picImage[i].getHeight(), true);
				}
				
			}
		}
	}
	/** 解释成imageBytes后调用，创建image **/
	public void createImageByBytes() {
		// Decodes each byte array that is present; a picture whose bytes were not found stays
		// null, and its tiles are skipped when painting in mode 0.
		picImage = new Image[picFileName.length];
		for (int i = 0; i < picImage.length; i++) {
			if (imageBytes[i] != null) {
				picImage[i] = Image.createImage(imageBytes[i], 0,
						imageBytes[i].length);
			}
		}
		// The bytes are released once decoded, so the color methods have no effect after this
		// call.
		imageBytes = null;
		cutImage();
	}
	private void cutImage() {
		// Mode 0 leaves resImage null and paint draws regions from the source pictures; modes 1
		// and 2 build standalone region images with the load-time mirror built in.
		if (Config.cutAvImg > 0) {
			cutImgState = Config.cutAvImg;
			resImage = new Image[resX.length];
			for (int i = 0; i < resX.length; i++) {
				if (picImage[resPicIndex[i]] != null) {
					// Load-time flips: 2 for horizontal, plus 1 for vertical, so both together
					// give 3.
					int trans = 0;
					if (useHMirror) {
						trans += TRANS_MIRROR;
					}
					if (useVMirror) {
						trans += TRANS_MIRROR_ROT180;
					}
					try {
						if (Config.cutAvImg == 1) {
							// Mode 1 cuts only regions whose combined transform is non-zero. A
							// region with transform 0 under a horizontal mirror gives 2 and is
							// cut; a region with transform 2 under the same mirror gives 0, is
							// left null and is drawn from the source at paint time.
							if ((resTrans[i] ^ trans) > 0) {
								resImage[i] = Image.createImage(
										picImage[resPicIndex[i]], resX[i],
										resY[i], resWidth[i], resHeight[i],
										resTrans[i] ^ trans);
							}
						} else if (Config.cutAvImg == 2) {
							resImage[i] = Image.createImage(
									picImage[resPicIndex[i]], resX[i], resY[i],
									resWidth[i], resHeight[i], resTrans[i]
											^ trans);
						}
					} catch (Exception ex) {
						// createImage throws when a region runs past the picture's edges. When
						// find/replace names were used, the message names the replacement picture
						// so the wrong asset can be found.
						if (findPicName != null) {
							for (int j = 0; j < findPicName.length; j++) {
								if (Tools.compareFilename(findPicName[j],
										picFileName[resPicIndex[i]])) {
									System.out.println(findPicName[j]
											+ "替换成的" + replaceToPicName[j]
											+ "切图错误,切图范围" + resX[i] + ","
											+ resY[i] + "," + resWidth[i] + ","
											+ resHeight[i] + "超过图宽高"
											+ picImage[resPicIndex[i]].getWidth()
											+ ","
											+ picImage[resPicIndex[i]]
													.getHeight());
								}
							}
						} else {
							System.out.println(picFileName[resPicIndex[i]]
									+ "切图错误,切图范围" + resX[i] + "," + resY[i]
									+ "," + resWidth[i] + "," + resHeight[i]
									+ "超过图宽高"
									+ picImage[resPicIndex[i]].getWidth() + ","
									+ picImage[resPicIndex[i]].getHeight());
						}
						ex.printStackTrace();
					}
				}
			}
			// In mode 2 paint uses only resImage, so the source pictures can be released.
			if (Config.cutAvImg == 2) {// 如果把图全切开了，就把原始图删除。
				picImage = null;
			}
		}
	}
	/**
	 * 生成图片所在目录的路径，以/结尾
	 */
	private void genRealImgPath(String avPicPath) {
		// A null argument keeps the current path, or falls back to the data file's own directory.
		// A path starting with "/" is used as given, and any other path is taken relative to that
		// directory. For example, filepath "/av/hero.av" with "img" gives "/av/img/". filepath
		// must already be set, which readFile does first.
		if (avPicPath == null) {
			if (this.avPicPath == null) {
				int dotIndex = filepath.lastIndexOf('/');
				this.avPicPath = filepath.substring(0, dotIndex + 1);
			}
		} else if (avPicPath.startsWith("/")) {
			this.avPicPath = avPicPath;
		} else {
			int dotIndex = filepath.lastIndexOf('/');
			this.avPicPath = filepath.substring(0, dotIndex + 1) + avPicPath;
		}
		if (!this.avPicPath.endsWith("/")) {
			this.avPicPath += "/";
		}
	}
	/**
	 * Returns 0 when no acts were read.
	 */
	public int getActLength() {
		return films != null ? films.length : 0;
	}
	/**
	 * Returns {x, y, width, height} of the tiles in one step of one act, or null when the act or
	 * step index is out of range.
	 */
	public short[] getCurrentSize(int whichAct, int whichFrame) {
		short[] size = null;
		if (films != null) {
			if (whichAct < films.length && whichAct >= 0 && films[whichAct] != null
					&& whichFrame < films[whichAct].length && whichFrame >= 0) {
				// The bounds start at zero, so the paint origin always lies inside the box. For
				// example, tiles at x=5 (width 10) and x=-3 (width 4) give minx -3, maxx 15 and
				// width 18.
				short minx = 0, miny = 0, maxx = 0, maxy = 0;
				short frameIdx = films[whichAct][whichFrame];
				for (int j = 0; frameTileX[frameIdx] != null
						&& j < frameTileX[frameIdx].length; j++) {
					if (minx > frameTileX[frameIdx][j]) {
						minx = frameTileX[frameIdx][j];
					}
					if (maxx < frameTileX[frameIdx][j]
							+ resWidth[frameTileResIndex[frameIdx][j]]) {
						maxx = (short) (frameTileX[frameIdx][j] + resWidth[frameTileResIndex[frameIdx][j]]);
					}
				}
				for (int j = 0; frameTileY[frameIdx] != null
						&& j < frameTileY[frameIdx].length; j++) {
					if (miny > frameTileY[frameIdx][j]) {
						miny = frameTileY[frameIdx][j];
					}
					if (maxy < frameTileY[frameIdx][j]
							+ resHeight[frameTileResIndex[frameIdx][j]]) {
						maxy = (short) (frameTileY[frameIdx][j] + resHeight[frameTileResIndex[frameIdx][j]]);
					}
				}
				size = new short[] { minx, miny, (short) (maxx - minx),
						(short) (maxy - miny) };
			}
		}
		return size;
	}
	/**
	 * Parses, in order: picture names, regions, frames, collision blocks and acts. Each section
	 * starts with a short count; a count of zero or less leaves that section's arrays unset.
	 */
	private boolean getData(byte[] fData) {
		boolean result = false;
		ByteArrayInputStream bis = new ByteArrayInputStream(fData);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte[] head = new byte[2];
			// The two leading bytes are read and not checked.
			dis.read(head);
			byte ver = dis.readByte();
			// If the version differs, false is returned and the fields are left as they were.
			if (ver == avVersion) {
				short picLen = dis.readShort();
				{// 读图片
					// With no pictures, picFileName stays null, and loadImages and reloadImages
					// then do nothing.
					if (picLen > 0) {
						picFileName = new String[picLen];
						for (int i = 0; i < picLen; i++) {
							picFileName[i] = dis.readUTF();
						}
					}
				}
				{// 读切割信息
					short resLen = dis.readShort();
					if (resLen > 0) {
						resPicIndex = new short[resLen];
						resX = new short[resLen];
						resY = new short[resLen];
						resWidth = new short[resLen];
						resHeight = new short[resLen];
						resTrans = new byte[resLen];
						// 读范围
						byte[] range = new byte[4];
						dis.read(range);
						for (int i = 0; i < resLen; i++) {
							// The width of a picture index depends on the picture count: with up
							// to 255 pictures an unsigned byte is enough.
							if (picLen > 255) {
								resPicIndex[i] = dis.readShort();
							} else {
								// Masking with 0xff reads 0..255, so the byte 0xF0 becomes 240.
								resPicIndex[i] = (short) (dis.readByte() & 0xff);
							}
							if (range[0] == 1) {
								resX[i] = dis.readShort();
							} else {
								resX[i] = (short) (dis.readByte() & 0xff);
							}
							if (range[1] == 1) {
								resY[i] = dis.readShort();
							} else {
								resY[i] = (short) (dis.readByte() & 0xff);
							}
							if (range[2] == 1) {
								resWidth[i] = dis.readShort();
							} else {
								resWidth[i] = (short) (dis.readByte() & 0xff);
							}
							if (range[3] == 1) {
								resHeight[i] = dis.readShort();
							} else {
								resHeight[i] = (short) (dis.readByte() & 0xff);
							}
							resTrans[i] = dis.readByte();
						}
					}
				}
				{// 读 frame
					short frameLength = dis.readShort();
					if (frameLength > 0) {
						// Three flags cover tile x, tile y and region index.
						byte[] range = new byte[3];
						dis.read(range);
						frameTileX = new short[frameLength][];
						frameTileY = new short[frameLength][];
						frameTileResIndex = new short[frameLength][];
						for (int i = 0; i < frameLength; i++) {
							short tileLen = dis.readShort();
							if (tileLen > 0) {
								frameTileX[i] = new short[tileLen];
								frameTileY[i] = new short[tileLen];
								frameTileResIndex[i] = new short[tileLen];
								for (int j = 0; j < tileLen; j++) {
									if (range[0] == 1) {
										frameTileX[i][j] = dis.readShort();
									} else {
										// Tile offsets in byte form stay signed, so 0xF0 becomes
										// -16 and a tile can sit left of or above the origin.
										frameTileX[i][j] = dis.readByte();
									}
									if (range[1] == 1) {
										frameTileY[i][j] = dis.readShort();
									} else {
										frameTileY[i][j] = dis.readByte();
									}
									if (range[2] == 1) {
										frameTileResIndex[i][j] = dis.readShort();
									} else {
										frameTileResIndex[i][j] = (short) (dis.readByte() & 0xff);
									}
								}
							}
						}
					}
				}
				{// 读图层碰撞范围
					// Block groups use the same indices as frames, which is how getRectBox looks
					// them up by frame number.
					short blockLength = dis.readShort();
					if (blockLength > 0) {
						blockX = new short[blockLength][];
						blockY = new short[blockLength][];
						blockWidth = new short[blockLength][];
						blockHeight = new short[blockLength][];
						blockType = new byte[blockLength][];
						// 读范围
						byte[] range = new byte[4];
						dis.read(range);
						for (int i = 0; i < blockX.length; i++) {
							short len = dis.readShort();
							if (len > 0) {
								blockX[i] = new short[len];
								blockY[i] = new short[len];
								blockWidth[i] = new short[len];
								blockHeight[i] = new short[len];
								blockType[i] = new byte[len];
								for (int j = 0; j < len; j++) {
									if (range[0] == 1) {
										blockX[i][j] = dis.readShort();
									} else {
										blockX[i][j] = dis.readByte();
									}
									if (range[1] == 1) {
										blockY[i][j] = dis.readShort();
									} else {
										blockY[i][j] = dis.readByte();
									}
									if (range[2] == 1) {
										blockWidth[i][j] = dis.readShort();
									} else {
										// Block sizes in byte form are unsigned, unlike block
										// positions.
										blockWidth[i][j] = (short) (dis.readByte() & 0xff);
									}
									if (range[3] == 1) {
										blockHeight[i][j] = dis.readShort();
									} else {
										blockHeight[i][j] = (short) (dis.readByte() & 0xff);
									}
									blockType[i][j] = dis.readByte();
								}
							}
						}
					}
				}
				{// 动作数组
					short filmLength = dis.readShort();
					if (filmLength > 0) {
						films = new short[filmLength][];
						// A single flag sets the width of every frame index in every act.
						byte range = dis.readByte();
						for (int i = 0; i < filmLength; i++) {
							short actLen = dis.readShort();
							if (actLen > 0) {
								films[i] = new short[actLen];
								for (int j = 0; j < actLen; j++) {
									if (range == 1) {
										films[i][j] = dis.readShort();
									} else {
										films[i][j] = (short) (dis.readByte() & 0xff);
									}
								}
							}
						}
					}
				}
				// Returns true only once every section has been parsed. An IOException from a
				// short file returns false with the earlier sections already filled in.
				result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns the step count of act whichFrame, or 0 when that act is missing or the index is too
	 * large.
	 */
	public int getFrameLength(int whichFrame) {
		if (films != null) {
			if (whichFrame < films.length && films[whichFrame] != null) {
				return films[whichFrame].length;
			}
		}
		return 0;
	}
	/**
	 * 取得这个av所有帧的包围范围 {x, y, 宽, 高}
	 */
	public short[] getMaxSize() {
		// Computed once across every frame, including frames no act uses; later calls return the
		// cached array.
		if (size == null) {
			short minx = 0, miny = 0, maxx = 0, maxy = 0;
			for (int i = 0; frameTileX != null && i < frameTileX.length; i++) {
				for (int j = 0; frameTileX[i] != null
						&& j < frameTileX[i].length; j++) {
					if (minx > frameTileX[i][j]) {
						minx = frameTileX[i][j];
					}
					if (maxx < frameTileX[i][j] + resWidth[frameTileResIndex[i][j]]) {
						maxx = (short) (frameTileX[i][j] + resWidth[frameTileResIndex[i][j]]);
					}
				}
				for (int j = 0; frameTileY[i] != null
						&& j < frameTileY[i].length; j++) {
					if (miny > frameTileY[i][j]) {
						miny = frameTileY[i][j];
					}
					if (maxy < frameTileY[i][j] + resHeight[frameTileResIndex[i][j]]) {
						maxy = (short) (frameTileY[i][j] + resHeight[frameTileResIndex[i][j]]);
					}
				}
			}
			size = new short[] { minx, miny, (short) (maxx - minx),
					(short) (maxy - miny) };
		}
		return size;
	}
	public String[] getPicFileNameArr(){
		return picFileName;
	}
	/**
	 * Looks up blocks by frame index directly and returns 4 shorts per matching block, {x, y, w,
	 * h, ...}, shifted by (x, y). It returns null when nothing matches. A rectType of 0 accepts
	 * every block type.
	 */
	public short[] getRectBox(int whichFrame, int x, int y, int rectType, boolean hMirror) {
		short[] box = null;
		if (blockX != null && whichFrame < blockX.length
				&& blockX[whichFrame] != null) {
			for (int i = 0; i < blockX[whichFrame].length; i++) {
				boolean add = false;
				if (rectType == 0) {
					add = true;
				} else if (rectType == blockType[whichFrame][i]) {
					add = true;
				}
				if (add) {
					if (box == null) {
						box = new short[4];
					} else {
						// The array grows by 4 for each match by copying it, so the order of the
						// results follows the block order in the file.
						short[] newBox = new short[box.length + 4];
						System.arraycopy(box, 0, newBox, 0, box.length);
						box = newBox;
					}
					if (hMirror) {
						// The mirrored left edge is x - (bx + bw). A block with bx=10 and bw=20 at
						// x=100 gives 70, covering 70..90, which mirrors 110..130.
						box[box.length - 4] = (short) (-(blockX[whichFrame][i]+blockWidth[whichFrame][i]) + x);
					} else {
						box[box.length - 4] = (short) (blockX[whichFrame][i]
								+ x);
					}
					box[box.length - 3] = (short) (blockY[whichFrame][i] + y);
					box[box.length - 2] = blockWidth[whichFrame][i];
					box[box.length - 1] = blockHeight[whichFrame][i];
				}
			}
		}
		return box;
	}
	/**
	 * Same as the six-argument version below, without mirroring.
	 */
	public short[] getRectBox(int whichAct, int whichFrame, int x, int y,
			int rectType) {
		return getRectBox(whichAct, whichFrame, x, y, rectType, false);
	}
	/**
	 * Turns an act and step into a frame index through films, then collects blocks the same way as
	 * the frame-index overload.
	 */
	public short[] getRectBox(int whichAct, int whichFrame, int x, int y,
			int rectType, boolean hMirror) {
		short[] box = null;
		if (films != null) {
			if (whichAct < films.length && whichAct >= 0 && films[whichAct] != null) {
				if (whichFrame < films[whichAct].length && whichFrame >= 0) {
					int frame = films[whichAct][whichFrame];
					if (blockX != null && frame < blockX.length
							&& blockX[frame] != null) {
						for (int i = 0; i < blockX[frame].length; i++) {
							boolean add = false;
							if (rectType == 0) {
								add = true;
							} else if (rectType == blockType[frame][i]) {
								add = true;
							}
							if (add) {
								if (box == null) {
									box = new short[4];
								} else {
									short[] newBox = new short[box.length + 4];
									System
											.arraycopy(box, 0, newBox, 0,
													box.length);
									box = newBox;
								}
								if (hMirror) {
									box[box.length - 4] = (short) (-(blockX[frame][i]+blockWidth[frame][i]) + x);
								} else {
									box[box.length - 4] = (short) (blockX[frame][i]
											+ x);
								}
								box[box.length - 3] = (short) (blockY[frame][i]
										+ y);
								box[box.length - 2] = blockWidth[frame][i];
								box[box.length - 1] = blockHeight[frame][i];
							}
						}
					}
				}
			}
		}
		return box;
	}
	/**
	 * 替换相应索引的图，这个是真正替换的，picFileName库里必须包含有那个图
	 * 
	 * @param findPic
	 * @param replaceToPic
	 */
	public void replaceImages(String[] findPic, Image[] replaceToPic) {
		// Swaps decoded pictures in place; each find name must equal a stored picture name
		// exactly, otherwise it is reported and skipped.
		if (findPic != null && replaceToPic != null) {
			for (int i = 0; i < findPic.length; i++) {
				int find = -1;
				// 找到原图索引
				for (int j = 0; j < picFileName.length; j++) {
					if (picFileName[j].equals(findPic[i])) {
						find = j;
						break;
					}
				}
				if (find >= 0) {
					// Mode 1 stores the new source and recuts only the regions taken from that
					// picture, so regions that stay uncut draw from the new source.
					if (Config.cutAvImg == 1) {// 只把已经切过图的地方重切
						Image img = replaceToPic[i];
						picImage[find] = img;
						cutImgState = Config.cutAvImg;
						for (int j = 0; j < resPicIndex.length; j++) {
							if (resPicIndex[j] == find) {// 只有改了的图才重切
								if (useHMirror) {
									// Reapplies the load-time horizontal mirror by XOR with 2; as
									// in cutImage, a region is recut only when the result is
									// non-zero.
									if ((resTrans[j] ^ TRANS_MIRROR) > 0) {
										resImage[j] = Image.createImage(img,
												resX[j], resY[j], resWidth[j],
												resHeight[j], resTrans[j]
														^ TRANS_MIRROR);
									}
								} else {
									if (resTrans[j] > 0) {
										resImage[j] = Image.createImage(img,
												resX[j], resY[j], resWidth[j],
												resHeight[j], resTrans[j]);
									}
								}
							}
						}
					} else if (Config.cutAvImg == 2) {
						// Mode 2 keeps no source picture, so only the affected regions are
						// rebuilt.
						Image img = replaceToPic[i];
						cutImgState = Config.cutAvImg;
						for (int j = 0; j < resPicIndex.length; j++) {
							if (resPicIndex[j] == find) {
								if (useHMirror) {
									resImage[j] = Image.createImage(img,
											resX[j], resY[j], resWidth[j],
											resHeight[j], resTrans[j]
													^ TRANS_MIRROR);
								} else {
									resImage[j] = Image.createImage(img,
											resX[j], resY[j], resWidth[j],
											resHeight[j], resTrans[j]);
								}
							}
						}
					} else if (Config.cutAvImg == 0) {
						// 替换图库的图
						picImage[find] = replaceToPic[i];
					}
				} else {
					System.out.println("没找到要替换的" + findPic[i]);
				}
			}
		}
	}
	/**
	 * 
	 * @param findPic
	 *            路径 加名字。文件名
	 * @param replaceToPic
	 */
	public void replaceImages(String[] findPic, String[] replaceToPic) {
		// Same flow as the Image version, but names are matched with Tools.compareFilename and
		// each replacement is fetched from the pool under avPicPath.
		if (findPic != null && replaceToPic != null) {
			for (int i = 0; i < findPic.length; i++) {
				int find = -1;
				// 找到原图索引
				for (int j = 0; j < picFileName.length; j++) {
					if (Tools.compareFilename(picFileName[j], findPic[i])) {
						find = j;
						break;
					}
				}
				if (find >= 0) {
					if (Config.cutAvImg == 1) {// 只把已经切过图的地方重切
						Image img = Pool.getImageFromPool(avPicPath
								+ replaceToPic[i]);
						picImage[find] = img;
						cutImgState = Config.cutAvImg;
						for (int j = 0; j < resPicIndex.length; j++) {
							if (resPicIndex[j] == find) {// 只有改了的图才重切
								if (useHMirror) {
									if ((resTrans[j] ^ TRANS_MIRROR) > 0) {
										resImage[j] = Image.createImage(img,
												resX[j], resY[j], resWidth[j],
												resHeight[j], resTrans[j]
														^ TRANS_MIRROR);
									}
								} else {
									if (resTrans[j] > 0) {
										resImage[j] = Image.createImage(img,
												resX[j], resY[j], resWidth[j],
												resHeight[j], resTrans[j]);
									}
								}
							}
						}
					} else if (Config.cutAvImg == 2) {
						Image img = Pool.getImageFromPool(avPicPath
								+ replaceToPic[i]);
						cutImgState = Config.cutAvImg;
						for (int j = 0; j < resPicIndex.length; j++) {
							if (resPicIndex[j] == find) {
								if (useHMirror) {
									resImage[j] = Image.createImage(img,
											resX[j], resY[j], resWidth[j],
											resHeight[j], resTrans[j]
													^ TRANS_MIRROR);
								} else {
									resImage[j] = Image.createImage(img,
											resX[j], resY[j], resWidth[j],
											resHeight[j], resTrans[j]);
								}
							}
						}
					} else if (Config.cutAvImg == 0) {
						// 替换图库的图
						picImage[find] = Pool.getImageFromPool(avPicPath
								+ replaceToPic[i]);
					}
				} else {
					System.out.println("没找到要替换的" + findPic[i]);
				}
			}
		}
	}
	/**
	 * Loads raw bytes for every picture so they can be recolored before createImageByBytes. path1
	 * and path2 act as a name map matched by equality, and each missing file is reported and left
	 * null. readFile must run first.
	 */
	public void loadImageBytes(String[] path1, String[] path2, int toEffId){
		imageBytes = new byte[picFileName.length][];
		for(int i=0;i<picFileName.length;i++){
			String tmpStr = picFileName[i];
			
			if(path1!=null && path2!=null){
				for(int j=0;path1!=null && j<path1.length;j++){
					if(path1[j].equals(picFileName[i])){
						tmpStr = path2[j];
						break;
					}
				}
			}
			imageBytes[i] = Pool.getFileBytesFromPool(avPicPath+tmpStr, toEffId);
			if(imageBytes[i]==null){
				System.out.println(avPicPath+tmpStr+"找不到");
			}
		}
	}
	/**
	 * Convenience overloads that pass -1 for brightness, meaning no brightness change, and no
	 * find/replace names or palette.
	 */
	public void loadImages() {
		loadImages(null, null, null, null, null, -1, false, false, 0);
	}
	public void loadImages(boolean useHMirror, int toEffId) {
		loadImages(null, null, null, null, null, -1, useHMirror, false, toEffId);
	}
	public void loadImages(int toEffId) {
		loadImages(null, null, null, null, null, -1, false, false, toEffId);
	}
	public void loadImages(int changeBright, boolean useHMirror, int toEffId) {
		loadImages(null, null, null, null, null, changeBright, useHMirror, false, toEffId);
	}
	public void loadImages(String imgPath) {
		loadImages(imgPath, null, null, null, null, -1, false, false, 0);
	}
	public void loadImages(String imgPath, boolean useHMirror, int toEffId) {
		loadImages(imgPath, null, null, null, null, -1, useHMirror, false, toEffId);
	}
	public void loadImages(String imgPath, int toEffId) {
		loadImages(imgPath, null, null, null, null, -1, false, false, toEffId);
	}
	public void loadImages(String imgPath, String[] findPic,
			String[] replaceToPic, int[] fromColor, int[] toColor,
			boolean useHMirror, int toEffId) {
		loadImages(imgPath, findPic, replaceToPic, fromColor, toColor, -1, useHMirror, false,
				toEffId);
	}
	/**
	 * Choices from the last loadImages call, replayed by reloadImages.
	 */
	int[] lastFindColor, lastToColor;
	int lastBrightness;
	int lastGroup;
	/**
	 * 
	 * @param imgPath
	 * @param findPic
	 * @param replaceToPic
	 * @param fromColor
	 * @param toColor
	 */
	public void loadImages(String imgPath, String[] findPic, String[] replaceToPic, int[] fromColor, int[] toColor, int changeBright, boolean useHMirror, boolean useVMirror, int toEffId) {
		// Clears previous cuts, records every option for reloadImages, then loads each picture and
		// cuts according to the current mode.
		resImage = null;
		cutImgState = 0;
		if (picFileName != null) {
			genRealImgPath(imgPath);
			this.findPicName = findPic;
			this.replaceToPicName = replaceToPic;
			this.useHMirror = useHMirror;
			this.useVMirror = useVMirror;
			picImage = new Image[picFileName.length];
			this.lastFindColor = fromColor;
			this.lastToColor = toColor;
			this.lastBrightness = changeBright;
			this.lastGroup = toEffId;
			for (int i = 0; i < picFileName.length; i++) {
				String tmpStr = picFileName[i];
				// When findPic is given, names are matched exactly and swapped. Without it,
				// replaceToPic is positional: a non-null entry i replaces picture i.
				if (findPic != null) {
					for (int j = 0; findPic != null && j < findPic.length; j++) {
						if (findPic[j].equals(picFileName[i])) {
							tmpStr = replaceToPic[j];
							break;
						}
					}
				} else {
					if (replaceToPic != null && i < replaceToPic.length
							&& replaceToPic[i] != null) {
						tmpStr = replaceToPic[i];
					}
				}
				// The pool image is used directly when no palette change is asked for and the
				// brightness is outside 0..99. A brightness of 50 or a toColor array goes through
				// the byte path instead.
				if (toColor == null && (changeBright < 0 || changeBright >= 100)) {
					picImage[i] = Pool.getImageFromPool(avPicPath + tmpStr, toEffId);
				} else {
					byte[] imgbytes = Pool.getFileBytesFromPool(avPicPath + tmpStr, toEffId);
					if(imgbytes != null){
						if (toColor != null) {
							imgbytes = ColorTools.changePalette(imgbytes, fromColor, toColor);
						}
						if(changeBright >= 0){
							imgbytes = ColorTools.changeBright(imgbytes, changeBright);
						}
						picImage[i] = Tools.getImageByBytes(imgbytes);
					}
				}
				if(picImage[i] == null){
					System.out.println("Av loadImages未找到图片："+avPicPath+tmpStr);
				}
			}
			cutImage();
		}
	}
	/**
	 * 
	 * @param findPic
	 *            路径+名字
	 * @param replaceToPic
	 */
	public void loadImages(String[] findPic, String[] replaceToPic,
			boolean useHMirror, int toEffId) {
		loadImages(null, findPic, replaceToPic, null, null, -1, useHMirror, false, toEffId);
	}
	/**
	 * Draws without a vertical flip.
	 */
	public void paint(Graphics g, int whichAct, int whichFrame, int startPaintX, int startPaintY, boolean useHMirror) {
		paint(g, whichAct, whichFrame, startPaintX, startPaintY, useHMirror, false);
	}
	/**
	 * Name of the picture for the tile being drawn, kept in a field so the catch block can report
	 * it.
	 */
	String picName;
	public void paint(Graphics g, int whichAct, int whichFrame, int startPaintX, int startPaintY, boolean useHMirror, boolean useVMirror) {
		if (films != null && frameTileX != null) {
			if (whichAct < films.length && films[whichAct] != null && whichFrame < films[whichAct].length) {
				short frameIdx = films[whichAct][whichFrame];
				short index = 0;
				try {
					for (int j = 0; frameTileX[frameIdx] != null
							&& j < frameTileX[frameIdx].length; j++) {
						short x;
						// A horizontal mirror negates the offset and anchors the tile by its right
						// edge. A tile at x=10 with width 20 from start 100 normally spans
						// 110..130; mirrored, its right edge sits at 90 and it spans 70..90.
						if (useHMirror) {
							x = (short) (-frameTileX[frameIdx][j] + startPaintX);
						} else {
							x = (short) (frameTileX[frameIdx][j] + startPaintX);
						}
						short y;
						if (useVMirror) {
							y = (short) (-frameTileY[frameIdx][j] + startPaintY);
						} else {
							y = (short) (frameTileY[frameIdx][j] + startPaintY);
						}

						index = frameTileResIndex[frameIdx][j];
						// The flip is applied per call only on the drawRegion paths; cut region
						// images already contain the load-time flip and are drawn as they are.
						int trans = 0;
						int anchorH;
						if (useHMirror) {
							anchorH = Graphics.RIGHT;
							trans += TRANS_MIRROR;
						} else {
							anchorH = Graphics.LEFT;
						}
						int anchorV;
						if (useVMirror) {
							anchorV = Graphics.BOTTOM;
							trans += TRANS_MIRROR_ROT180;
						} else {
							anchorV = Graphics.TOP;
						}

						picName = picFileName[resPicIndex[index]];
						// Mode 0 chooses between the source, water and mirror picture sets by
						// useWhichImg.
						if (Config.cutAvImg == 0) {
							if(picImage != null){
								if(useWhichImg == 0){
									if (picImage[resPicIndex[index]] != null) {
										g.drawRegion(picImage[resPicIndex[index]],
												resX[index], resY[index], resWidth[index], resHeight[index], resTrans[index]^trans, x, y,
												anchorH | anchorV);
									}
								}else if(useWhichImg == 1){
									if (imgInWater != null) {
										g.drawRegion(imgInWater[resPicIndex[index]],
												resX[index], resY[index], resWidth[index], resHeight[index], resTrans[index]^trans, x, y,
												anchorH | anchorV);
									}
								}else if(useWhichImg == 2){
									if (imgInMirror != null) {
										g.drawRegion(imgInMirror[resPicIndex[index]],
												resX[index], resY[index], resWidth[index], resHeight[index], resTrans[index]^trans, x, y,
												anchorH | anchorV);
									}
								}
							}
						} else if (Config.cutAvImg == 1) {
							// Regions left uncut in mode 1 fall back to drawing from the source
							// picture.
							if (resImage != null && resImage[index] != null) {
								g.drawImage(resImage[index], x, y,
										anchorH | anchorV);
							} else {
								if (picImage[resPicIndex[index]] != null) {
									g.drawRegion(picImage[resPicIndex[index]],
											resX[index], resY[index],
											resWidth[index], resHeight[index],
											resTrans[index] ^ trans, x, y,
											anchorH | anchorV);
								}
							}
						} else if (Config.cutAvImg == 2) {
							if (resImage != null && resImage[index] != null) {
								g.drawImage(resImage[index], x, y,
										anchorH | anchorV);
							}
						}
					}
				} catch (Exception ex) {
					// index is declared outside the try, so the failing region can be reported.
					ex.printStackTrace();
					System.out.println(filepath + "的" + whichFrame + "帧错误");
					System.out.println(filepath + "的" + whichFrame + "帧切割错误图片名=" + picName);
					System.out.println(filepath + "的" + whichFrame + "帧错误切割范围x="
							+ resX[index] + ",y=" + resY[index] + ",w="
							+ resWidth[index] + ",h=" + resHeight[index]);
				}
			} else if (films == null) {
				System.out.println("没有动作可播");
			} else if (whichAct >= films.length) {
				System.out.println("动作号" + whichAct + "越界超过了" + (films.length - 1));
			} else if (films[whichAct] == null) {
				System.out.println("动作号" + whichAct + "没有帧");
			} else if (whichFrame >= films[whichAct].length) {
				System.out.println("帧编号" + whichFrame + "越界超过了"
						+ (films[whichAct].length - 1));
			}
		}
	}
	/**
	 * Set by readFile; used to resolve the picture directory and in error messages.
	 */
	public String filepath;
	/**
	 * av真正的读取方法，如果只想解释，就用这个。
	 * 
	 * @param filePath
	 */
	public boolean readFile(String filePath) {
		return readFile(filePath, null);
	}
	/**
	 * Reads the bytes from the pool group when Config.cacheAv is set, otherwise straight from the
	 * file. The picture path is resolved before parsing.
	 */
	public boolean readFile(String filePath, String avPicPath) {
		boolean result = false;
		filepath = filePath;
		byte[] fData;
		if(Config.cacheAv){
			fData = Pool.getFileBytesFromPool(filePath, Config.cacheAvGroup);
		}else{
			fData = Tools.getBytesFromFileEx(filePath);
		}
		if (fData == null) {
			System.out.println(filePath + "不存在");
		} else {
			genRealImgPath(avPicPath);
			if (fData != null) {
				result = getData(fData);
			} else {
				System.out.println(filePath + "文件找不到");
			}
		}
		return result;
	}
	/**
	 * Repeats the last loadImages call using the stored names, palette, brightness, group and
	 * mirror flags, then cuts again; useful after clearImages.
	 */
	public void reloadImages(){
		System.out.println("重载av的图");
		resImage=null;
		cutImgState=0;
		if(picFileName!=null){
			picImage=new Image[picFileName.length];
			for(int i=0;i<picFileName.length;i++){
				String tmpStr = picFileName[i];
				if(findPicName!=null){
					for(int j=0;findPicName!=null && j<findPicName.length;j++){
						if(findPicName[j].equals(picFileName[i])){
							tmpStr = replaceToPicName[j];
							break;
						}
					}
				}else{
					if(replaceToPicName!=null && i<replaceToPicName.length && replaceToPicName[i]!=null){
						tmpStr = replaceToPicName[i];
					}
				}
				if(lastToColor == null && (lastBrightness < 0 || lastBrightness>=100)){
					picImage[i] = Pool.getImageFromPool(avPicPath + tmpStr, lastGroup);
				}else{
					byte[] imgbytes = Pool.getFileBytesFromPool(avPicPath+tmpStr, lastGroup);
					if(imgbytes != null){
						if(lastToColor != null){
							imgbytes = ColorTools.changePalette(imgbytes, lastFindColor, lastToColor);
						}
						if(lastBrightness >= 0){
							imgbytes = ColorTools.changeBright(imgbytes, lastBrightness);
						}
						picImage[i] = Tools.getImageByBytes(imgbytes);
					}
				}
				if(picImage[i] == null){
					System.out.println("Av loadImages未找到图片："+avPicPath+tmpStr);
				}
			}
			cutImage();
		}
	}
}

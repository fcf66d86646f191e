/*
 * Loads a tile map from a binary file and draws it into a view window. readFile hands the bytes to
 * getData, which fills parallel arrays: picture paths, resource rectangles, per-layer tile lists,
 * and typed block rectangles. Pictures come from loadImages, or from loadImageBytes followed by
 * createImageByBytes, and cutImages may pre-cut the resources. setViewWindow, scroll and
 * scrollCenterWindow move the view; paintBackLayers and paintFrontLayers then draw it. Layers
 * whose tiles are all exactly tile-sized are turned into row/column matrices. The back layers can
 * be drawn through a wrapping cache image that updateBuffer refreshes as the view moves.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 地图
 *
 */

public final class Map {
	/**
	 * Read only from version-2 files, after the layers. It fills the cache and the draw area
	 * before any tiles are drawn.
	 */
	private int bgColor;
	/**
	 * Wrapping buffer: map pixel (px, py) is kept at cache pixel (px % cacheWidth, py %
	 * cacheHeight), so scrolling only redraws the strips that newly come into range.
	 */
	private Image cacheImage;//背景缓冲层
	private Graphics cacheG;
	private short cacheWidth;
	private short cacheHeight;
	/**
	 * Tile-aligned map coordinates of the view's top-left corner when the cache was last synced.
	 * updateBuffer compares viewX and viewY against them.
	 */
	private short cacheViewX;
	private short cacheViewY;
	/**
	 * Stays false until a paintBackLayers call in cached mode builds and fills the cache.
	 */
	private boolean haveInitCache;
	/**
	 * Set to twice tileWidth when the cache is built. updateBuffer uses it as the scroll distance
	 * that triggers a strip redraw on both axes.
	 */
	private short cacheAddSize;
	/**
	 * Cache size in whole tiles, that is cacheWidth / tileWidth and cacheHeight / tileHeight.
	 */
	private short cacheGridWidth;
	private short cacheGridHeight;
	/**
	 * Set by getData. 1 means plain tile-list layers only; 2 means typed layers followed by
	 * bgColor.
	 */
	private byte version;
	public String filepath;
	private short mapWidth;
	private short mapHeight;
	private byte tileWidth;
	private byte tileHeight;
	private Image[] picImage;//地图资源图
	private String[] picPath;//地图图片路径
	/**
	 * For each resource, the index of its picture in picPath, picImage and imageBytes.
	 */
	private byte[] resPicIndex;//地图资源图片索引
	/**
	 * resX, resY, resWidth and resHeight give the source rectangle of each resource inside its
	 * picture. resTrans is the transform passed to createImage and drawRegion.
	 */
	private short[] resX;
	private short[] resY;
	private short[] resWidth;
	private short[] resHeight;
	private byte[] resTrans;
	/**
	 * Pre-cut resource images. When an entry is non-null, painting uses it instead of cutting a
	 * region from picImage.
	 */
	private Image[] resImage;//资源图
	/**
	 * For each layer and tile, the grid column and row stored in a byte. Readers add 256 to
	 * negative values, so the stored range is 0..255.
	 */
	private byte[][] tileX;
	private byte[][] tileY;
	/**
	 * Resource index of each tile, parallel to tileX and tileY. A layer's entry is set to null
	 * once it has been moved into a matrix.
	 */
	private short[][] tileResIndex;
	/**
	 * Raw picture data parallel to picPath. It exists only between loadImageBytes and
	 * createImageByBytes.
	 */
	public byte[][] imageBytes;//地图资源图数据

	/**
	 * View window in map pixels. The setters and scroll methods keep viewX and viewY inside the
	 * map and never below 0.
	 */
	private short viewX;
	private short viewY;
	private short viewWidth;
	private short viewHeight;
	/**
	 * Layers below this index form the back group and the rest form the front group. A negative
	 * value puts every layer in the back group.
	 */
	private byte frontLayerIndex;//前景图层索引
	/**
	 * blockX, blockY, blockWidth, blockHeight and blockType are parallel arrays of typed
	 * rectangles in map pixels.
	 */
	private short[] blockX;
	private short[] blockY;
	private short[] blockWidth;
	private short[] blockHeight;
	private byte[] blockType;
	/**
	 * Directory prefix for picture names. genRealImgPath always leaves it ending with '/'.
	 */
	private String mapPicPath;
	/**
	 * Cached drawing is used only while both this field and Config.useCarmarkCache are true.
	 */
	private boolean useCarmarkCache = true;
	/**
	 * Filled only for version-2 maps.
	 */
	byte[] tileType;//图层类型，0=普通图层，1=整屏图层，2=多格图层
	/**
	 * Indexed [layer][row][column]. Each cell holds the resource index plus 1, with 0 for an empty
	 * cell.
	 */
	private short[][][] matrixData;//背景矩阵数据
	private short[][][] frontMatrixData;//前景矩阵数据
	/**
	 * Read by getData, so it must be set before readFile to have any effect.
	 */
	private boolean useMatrix = true;

	/**
	 * 设置图片缓冲区里的图像颜色
	 * 
	 * @param picFileName 图片文件名 可为NULL
	 * @param findColor 要查找的颜色
	 * @param toColor 替换成的颜色
	 */
	public void changeImageColor(String picFileName,int[] findColor,int[] toColor){
		// Only the first picture whose name equals picFileName is recolored. The new bytes take
		// effect only if createImageByBytes runs afterwards, because that is where images are
		// built from imageBytes.
		for(int i=0;picPath!=null && i<picPath.length;i++){
			if(picPath[i].equals(picFileName)){
				imageBytes[i] = ColorTools.changePalette(imageBytes[i], findColor, toColor);
				break;
			}
		}
	}

	/**
	 * 指定区域内有无阻挡类型的块对象
	 * 
	 * @param checkBox 区域数组 任意个数 [x,y,w,h,x,y,w,h...]
	 * @return
	 */
	public boolean checkBlock(short[] checkBox) {
		// Uses block type 1 as the default filter.
		return checkBlock(checkBox, 1);
	}

	/**
	 * 指定区域内有无块对象
	 * 
	 * @param checkBox 区域数组 任意个数 [x,y,w,h,x,y,w,h...]
	 * @param blockType 块类型 <=0 任意类型
	 * <br> =1 阻挡类型
	 * @return
	 */
	public boolean checkBlock(short[] checkBox, int blockType) {
		// checkBox holds one rectangle per 4 entries. The method returns on the first overlap
		// found; a null checkBox or an empty block list gives false.
		for (int j = 0; checkBox != null && j < checkBox.length; j = j
				+ 4) {
			for (int i = 0; blockX != null && i < blockX.length; i++) {
				// A filter of 0 or less matches every block type.
				if (blockType <= 0 || blockType == this.blockType[i]) {
					if (Tools.checkBoxInter(checkBox[j], checkBox[j + 1],
							checkBox[j + 2], checkBox[j + 3], blockX[i],
							blockY[i], blockWidth[i], blockHeight[i])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 检测图层的所有资源尺寸是否都与地图块一致
	 * 
	 * @param layer 地图层
	 * @return true  全部与地图块尺寸一致
	 */
	private boolean checkResSize(int layer) {
		// Returns true only if every tile of the layer uses a resource exactly tileWidth ×
		// tileHeight. A layer with a null tile list passes because the loop never runs. For
		// example, a single 32×16 resource on 16×16 tiles fails the check.
		boolean result = false;
		for (int i = 0; tileResIndex != null && tileResIndex[layer] != null
				&& i < tileResIndex[layer].length; i++) {
			if (resWidth[tileResIndex[layer][i]] != tileWidth
					|| resHeight[tileResIndex[layer][i]] != tileHeight) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Drops the parsed map data and every image. picPath, filepath, mapPicPath, the view window,
	 * version, tileType and bgColor keep their values. frontLayerIndex -1 means any later layers
	 * all count as back layers.
	 */
	public void clear() {
		mapWidth = 0;
		mapHeight = 0;
		tileWidth = 0;
		tileHeight = 0;
		picImage = null;
		resPicIndex = null;
		resX = null;
		resY = null;
		resWidth = null;
		resHeight = null;
		resTrans = null;
		resImage = null;
		tileX = null;
		tileY = null;
		tileResIndex = null;
		frontLayerIndex = -1;
		blockX = null;
		blockY = null;
		blockWidth = null;
		blockHeight = null;
		blockType = null;
		imageBytes = null;
		cacheImage = null;
		cacheG = null;
		haveInitCache = false;
		matrixData = null;
		frontMatrixData = null;
	}

	/**
	 * With haveInitCache false, the next cached paintBackLayers rebuilds the cache from scratch.
	 * Until then, updateBuffer does nothing because cacheImage is null.
	 */
	public void clearCarmarkCache() {
		cacheImage = null;
		cacheG = null;
		haveInitCache = false;
	}

	/**
	 * picImage is kept, so drawing falls back to cutting regions from the full pictures. The cache
	 * is dropped so that it is redrawn from the images that remain.
	 */
	public void clearCutImages() {
		resImage = null;
		imageBytes = null;
		clearCarmarkCache();
	}

	/**
	 * Drops every image. Nothing is drawn until pictures are loaded again.
	 */
	public void clearImages() {
		picImage = null;
		resImage = null;
		imageBytes = null;
		clearCarmarkCache();
	}
	
	/**
	 * 复制背景竖条缓冲区
	 * 
	 * @param oldGridX 上次缓冲记录的背景格子 X索引位
	 * @param newGridX 本次缓冲记录的背景格子 X索引位
	 * @param topGridHeight 顶部竖条缓冲区 背景格子 高度
	 * @param oldGridY 上次缓冲记录的背景格子 Y索引位
	 */
	private void copyBufferX(int oldGridX, int newGridX, int topGridHeight,
			int oldGridY) {
		// Redraws map columns oldGridX..newGridX inclusive. Column i goes to cache x (tileWidth*i)
		// % cacheWidth. The cache wraps vertically at row oldGridY % cacheGridHeight, so each
		// column is drawn in two pieces. Example: cacheGridHeight 8, oldGridY 10, topGridHeight 6.
		// Map rows 10–15 go to cache rows 2–7, and map rows 16–17 go to cache rows 0–1.
		for (int i = oldGridX; i <= newGridX; i++) {
			if (topGridHeight > 0) {
				// 顶部竖条
				paintBackLayersOrg(cacheG, tileWidth
						* i % cacheWidth, tileHeight
						* oldGridY % cacheHeight,
						new short[] { (short) (tileWidth * i),
								(short) (tileHeight * oldGridY), tileWidth,
								(short) (tileHeight * topGridHeight) });
			}
			// The lower piece is skipped when the top piece already covers the full cache height.
			// This happens when oldGridY is a multiple of cacheGridHeight.
			if (topGridHeight < cacheGridHeight) {
				// 下部竖条
				paintBackLayersOrg(cacheG, tileWidth * i
						% cacheWidth, 0, new short[] {
						(short) (tileWidth * i),
						(short) ((oldGridY + topGridHeight) * tileHeight),
						tileWidth,
						(short) ((cacheGridHeight - topGridHeight) * tileHeight)  });
			}
		}
	}

	/**
	 * 复制背景横条缓冲区
	 * 
	 * @param oldGridY 上次缓冲记录的背景格子 Y索引位
	 * @param newGridY 本次缓冲记录的背景格子 Y索引位
	 * @param leftGridWidth 左边横条缓冲区 背景格子 宽度
	 * @param oldGridX 上次缓冲记录的背景格子 X索引位
	 */
	private void copyBufferY(int oldGridY, int newGridY, int leftGridWidth,
			int oldGridX) {
		// Horizontal counterpart of copyBufferX. Each map row i is drawn as a left piece starting
		// at column oldGridX and a right piece wrapped to the cache's right side, split where
		// column oldGridX % cacheGridWidth meets the cache's right edge.
		for (int i = oldGridY; i <= newGridY; i++) {
			if (leftGridWidth > 0) {
				// 左边横条
				paintBackLayersOrg(cacheG, tileWidth
						* oldGridX % cacheWidth, tileHeight
						* i % cacheHeight,
						new short[] { (short) (tileWidth * oldGridX),
								(short) (tileHeight * i),
								(short) (tileWidth * leftGridWidth), tileHeight });
			}
			// The second piece is skipped when leftGridWidth covers the whole cache width.
			if (leftGridWidth < cacheGridWidth) {
				// 右边横条
				paintBackLayersOrg(cacheG, (oldGridX + leftGridWidth)
						* tileWidth
						% cacheWidth, tileHeight * i
						% cacheHeight,
						new short[] {
								(short) ((oldGridX + leftGridWidth) * tileWidth),
								(short) (tileHeight * i),
								(short) ((cacheGridWidth - leftGridWidth) * tileWidth),
								tileHeight  });
			}
		}
	}

	/**
	 * 使用图片二进制创建图片，释放图片二进制
	 * 
	 */
	public void createImageByBytes() {
		// Requires loadImageBytes to have run first; a picture it could not find stays null.
		if (picPath != null) {
			// Entries whose bytes are null stay null. cutImages and the painters skip them.
			picImage = new Image[picPath.length];
			for (int i = 0; i < picImage.length; i++) {
				if (imageBytes[i] != null) {
					picImage[i] = Image.createImage(imageBytes[i], 0, imageBytes[i].length);
				}
			}
			// After this point changeImageColor has no effect, because the bytes it edits are
			// gone.
			imageBytes = null;//图片二进制已创建图片，释放
			cutImages();
		}
	}

	/**
	 * Config.cutMapImg picks the mode. Mode 1 cuts only transformed resources and keeps picImage
	 * for the rest. Mode 2 cuts every resource and then drops picImage. Any other value creates
	 * nothing here. Painters always prefer resImage and fall back to picImage.
	 */
	private void cutImages() {
		if (Config.cutMapImg == 1) {
			resImage = new Image[resX.length];
			for (int i = 0; i < resX.length; i++) {
				// Resources with resTrans 0 stay null in resImage and are drawn by region from
				// their picture.
				if (picImage[resPicIndex[i]] != null
						&& resTrans[i] > 0) {
					resImage[i] = Image.createImage(picImage[resPicIndex[i]],
							resX[i], resY[i], resWidth[i], resHeight[i],
							resTrans[i]);
				}
			}
		} else if (Config.cutMapImg == 2) {
			resImage = new Image[resX.length];
			for (int i = 0; i < resX.length; i++) {
				if (picImage[resPicIndex[i]] != null) {
					resImage[i] = Image.createImage(picImage[resPicIndex[i]],
							resX[i], resY[i], resWidth[i], resHeight[i],
							resTrans[i]);
				}
			}
			// After this, a resource whose picture failed to load has neither a cut image nor a
			// picture and is not drawn.
			picImage = null;
		}
	}

	/**
	 * 根据实际文件路径生成地图引用的图片路径
	 * 
	 * @param path 地图中图片路径
	 */
	private void genRealImgPath(String path) {
		// With a null path, an existing mapPicPath is kept. Otherwise it is derived from the
		// directory of filepath, so "/map/m1.map" gives "/map/". This branch needs filepath set
		// when mapPicPath is still null.
		if (path == null) {
			if (mapPicPath == null) {
				int slashIndex = filepath.lastIndexOf('/');
				mapPicPath = filepath.substring(0, slashIndex + 1);
			}
		} else {
			// An absolute path is used as given. A relative one is appended to the map file's
			// directory, so "img" with "/map/m1.map" gives "/map/img/".
			if (path.startsWith("/")) {
				mapPicPath = path;
			} else {
				int slashIndex = filepath.lastIndexOf('/');
				mapPicPath = filepath.substring(0, slashIndex + 1) + path;
			}
		}
		if (!mapPicPath.endsWith("/")) {
			mapPicPath += "/";
		}
	}

	/**
	 * 获取障碍块
	 * 
	 * @param blockType 类型 <=0 获取所有类型
	 * <br> =1 阻挡类型
	 * @return [x,y,w,h,x,y,w,h...]
	 */
	public short[] getBlockArr(int blockType) {
		// Grows the result by 4 for each match. It returns null, not an empty array, when no block
		// matches. Example: two matching blocks give [x1,y1,w1,h1,x2,y2,w2,h2].
		short[] blockArr = null;
		for (int i = 0; blockX != null && i < blockX.length; i++) {
			if (blockType <= 0 || blockType == this.blockType[i]) {
				if (blockArr == null) {
					blockArr = new short[4];
				} else {
					short[] tmp = new short[blockArr.length + 4];
					System.arraycopy(blockArr, 0, tmp, 0, blockArr.length);
					blockArr = tmp;
				}
				blockArr[blockArr.length - 4] = blockX[i];
				blockArr[blockArr.length - 3] = blockY[i];
				blockArr[blockArr.length - 2] = blockWidth[i];
				blockArr[blockArr.length - 1] = blockHeight[i];
			}
		}
		return blockArr;
	}

	/**
	 * 获取障碍块
	 * 
	 * @param blockType 分类 <=0 获取所有类型<br> =1
	 * 阻挡类型
	 * @return [x,y,w,h,type]
	 */
	public short[][] getBlockArr2(int blockType) {
		// Returns null when nothing matches. Otherwise each row holds five entries, the last being
		// the block type.
		short[][] blockArr = null;
		for (int i = 0; blockX != null && i < blockX.length; i++) {
			if (blockType <= 0 || blockType == this.blockType[i]) {
				if (blockArr == null) {
					blockArr = new short[1][];
				} else {
					short[][] tmp = new short[blockArr.length + 1][];
					System.arraycopy(blockArr, 0, tmp, 0, blockArr.length);
					blockArr = tmp;
				}
				blockArr[blockArr.length - 1] = new short[5];
				blockArr[blockArr.length - 1][0] = blockX[i];
				blockArr[blockArr.length - 1][1] = blockY[i];
				blockArr[blockArr.length - 1][2] = blockWidth[i];
				blockArr[blockArr.length - 1][3] = blockHeight[i];
				blockArr[blockArr.length - 1][4] = this.blockType[i];
			}
		}
		return blockArr;
	}

	private boolean getData(byte[] dataBytes) {
		boolean result;
		if (dataBytes == null) {
			result = false;
		} else {
			// Reads big-endian values through DataInputStream. An IOException, such as an
			// end-of-data error on truncated input, returns false but leaves every field read so
			// far set.
			ByteArrayInputStream bais = new ByteArrayInputStream(dataBytes);
			DataInputStream dis = new DataInputStream(bais);
			try {
				// The 3-byte header is skipped and its content is not checked.
				byte[] head = new byte[3];
				dis.read(head);
				version = dis.readByte();
				mapWidth = dis.readShort();
				mapHeight = dis.readShort();
				tileWidth = dis.readByte();
				tileHeight = dis.readByte();
				// Masked to an unsigned count of 0..255. With 0 pictures, picPath keeps its
				// previous value.
				short picCount = (short) (dis.readByte() & 0xFF);
				int i;
				if (picCount > 0) {
					picPath = new String[picCount];
					for (i = 0; i < picCount; i++) {
						picPath[i] = dis.readUTF();
					}
				}
				// Layers, bgColor, frontLayerIndex, blocks and the matrices are all read inside
				// this branch. A map with no resources stops reading here and still returns true.
				short resCount = dis.readShort();
				if (resCount > 0) {
					resPicIndex = new byte[resCount];
					resX = new short[resCount];
					resY = new short[resCount];
					resWidth = new short[resCount];
					resHeight = new short[resCount];
					resTrans = new byte[resCount];
					// Four flags for x, y, width and height. A flag of 1 means that field is a
					// signed short; otherwise it is an unsigned byte.
					byte[] resRange = new byte[4];
					dis.read(resRange);
					for (i = 0; i < resCount; i++) {
						resPicIndex[i] = dis.readByte();
						if (resRange[0] == 1) {
							resX[i] = dis.readShort();
						} else {
							resX[i] = (short) (dis.readByte() & 0xFF);
						}
						if (resRange[1] == 1) {
							resY[i] = dis.readShort();
						} else {
							resY[i] = (short) (dis.readByte() & 0xFF);
						}
						if (resRange[2] == 1) {
							resWidth[i] = dis.readShort();
						} else {
							resWidth[i] = (short) (dis.readByte() & 0xFF);
						}
						if (resRange[3] == 1) {
							resHeight[i] = dis.readShort();
						} else {
							resHeight[i] = (short) (dis.readByte() & 0xFF);
						}
						resTrans[i] = dis.readByte();
					}
					// Version 1 has only plain tile-list layers. bgColor is not read here and
					// keeps its current value.
					if (version == 1) {//老版本，只有普通图层
						byte layerCount = dis.readByte();
						if (layerCount > 0) {
							tileX = new byte[layerCount][];
							tileY = new byte[layerCount][];
							tileResIndex = new short[layerCount][];
							for (i = 0; i < layerCount; i++) {
								short tileCount = dis.readShort();
								if (tileCount > 0) {
									tileX[i] = new byte[tileCount];
									tileY[i] = new byte[tileCount];
									tileResIndex[i] = new short[tileCount];
									for (int j = 0; j < tileCount; j++) {
										tileX[i][j] = dis.readByte();
										tileY[i][j] = dis.readByte();
										// The width of a resource index depends on the resource
										// count. With more than 255 resources it is a short;
										// otherwise it is an unsigned byte.
										if (resCount > 255) {
											tileResIndex[i][j] = dis.readShort();
										} else {
											tileResIndex[i][j] = (short) (dis
													.readByte() & 0xFF);
										}
									}
								}
							}
						}
					} else if (version == 2) {//多图层类型地图
						byte layerCount = dis.readByte();
						if (layerCount > 0) {
							if (layerCount > 0) {
								tileX = new byte[layerCount][];
								tileY = new byte[layerCount][];
								tileResIndex = new short[layerCount][];
								tileType = new byte[layerCount];
								for (i = 0; i < layerCount; i++) {
									// Type 0 is a tile list as in version 1, type 1 is a full grid
									// of cells, and type 2 is one resource repeated over the map.
									byte laytetype = dis.readByte();
									tileType[i] = laytetype;
									if (laytetype == 0) {//普通图层
										short tileCount = dis.readShort();
										if (tileCount > 0) {
											tileX[i] = new byte[tileCount];
											tileY[i] = new byte[tileCount];
											tileResIndex[i] = new short[tileCount];
											for (int j = 0; j < tileCount; j++) {
												tileX[i][j] = dis.readByte();
												tileY[i][j] = dis.readByte();
												if (resCount > 255) {
													tileResIndex[i][j] = dis
															.readShort();
												} else {
													tileResIndex[i][j] = (short) (dis
															.readByte() & 0xFF);
												}
											}
										}
									} else if (laytetype == 1) {//整屏图层
										int hGridAmount, vGridAmount;//横向，纵向格子数
										// Grid size rounded up. For example, mapWidth 100 and
										// tileWidth 16 give 6 + 1 = 7 columns.
										hGridAmount = mapWidth
												/ tileWidth
												+ (mapWidth % tileWidth != 0 ? 1
														: 0);
										vGridAmount = mapHeight
												/ tileHeight
												+ (mapHeight % tileHeight != 0 ? 1
														: 0);
										int v, h;
										short resIndex;
										// A full-grid layer stores one index per cell, row by row.
										// 0 is empty and any other value is the resource index
										// plus 1. Each non-empty cell is appended to the layer's
										// lists, with h as its column and v as its row.
										if (resPicIndex.length > 255) {
											for (v = 0; v < vGridAmount; v++) {
												for (h = 0; h < hGridAmount; h++) {
													resIndex = dis.readShort();
													if (resIndex > 0) {
														tileX[i] = Tools
																.addToByteArr(
																		tileX[i],
																		h);
														tileY[i] = Tools
																.addToByteArr(
																		tileY[i],
																		v);
														tileResIndex[i] = Tools
																.addToShortArr(
																		tileResIndex[i],
																		resIndex - 1);
													}
												}
											}
										} else {
											for (v = 0; v < vGridAmount; v++) {
												for (h = 0; h < hGridAmount; h++) {
													resIndex = (short) (dis
															.readByte() & 0xFF);
													if (resIndex > 0) {
														tileX[i] = Tools
																.addToByteArr(
																		tileX[i],
																		h);
														tileY[i] = Tools
																.addToByteArr(
																		tileY[i],
																		v);
														tileResIndex[i] = Tools
																.addToShortArr(
																		tileResIndex[i],
																		resIndex - 1);
													}
												}
											}
										}
									} else if (laytetype == 2) {//多格图层
										int hGridAmount, vGridAmount;//横向，纵向格子数
										hGridAmount = mapWidth
												/ tileWidth
												+ (mapWidth % tileWidth != 0 ? 1
														: 0);
										vGridAmount = mapHeight
												/ tileHeight
												+ (mapHeight % tileHeight != 0 ? 1
														: 0);
										int v, h;
										short resIndex;
										// Only one resource index is read for this layer, and it
										// is used as stored, without subtracting 1.
										if (resPicIndex.length > 255) {
											resIndex = dis.readShort();
										} else {
											resIndex = (short) (dis.readByte() & 0xFF);
										}
										int xstep, ystep;
										// The step is the resource size in tiles. For example, a
										// 32×48 resource on 16×16 tiles gives xstep 2 and ystep 3,
										// placing a copy every 2 columns and every 3 rows.
										xstep = resWidth[resIndex] / tileWidth;
										ystep = resHeight[resIndex]
												/ tileHeight;
										for (v = 0; v < vGridAmount; v += ystep) {
											for (h = 0; h < hGridAmount; h += xstep) {
												tileX[i] = Tools.addToByteArr(
														tileX[i], h);
												tileY[i] = Tools.addToByteArr(
														tileY[i], v);
												tileResIndex[i] = Tools
														.addToShortArr(
																tileResIndex[i],
																resIndex);
											}
										}
									}
								}
							}
						}
						// For version 2, bgColor follows the layers.
						bgColor = dis.readInt();
					}
					// Read for both versions. It is signed, and a negative value means there is no
					// front group.
					frontLayerIndex = dis.readByte();
					// 读取路障块
					short blockCount = dis.readShort();
					if (blockCount > 0) {
						// Same four-flag scheme as the resources. Here x and y single bytes are
						// read signed, while width and height bytes are masked to unsigned.
						byte[] range = new byte[4];
						dis.read(range);
						blockX = new short[blockCount];
						blockY = new short[blockCount];
						blockWidth = new short[blockCount];
						blockHeight = new short[blockCount];
						blockType = new byte[blockCount];
						for (i = 0; i < blockCount; i++) {
							if (range[0] == 1) {
								blockX[i] = dis.readShort();
							} else {
								blockX[i] = dis.readByte();
							}
							if (range[1] == 1) {
								blockY[i] = dis.readShort();
							} else {
								blockY[i] = dis.readByte();
							}
							if (range[2] == 1) {
								blockWidth[i] = dis.readShort();
							} else {
								blockWidth[i] = (short) (dis.readByte() & 0xFF);
							}
							if (range[3] == 1) {
								blockHeight[i] = dis.readShort();
							} else {
								blockHeight[i] = (short) (dis.readByte() & 0xFF);
							}
							blockType[i] = dis.readByte();
						}
					}

					// The back group is layers [0, frontLayerIndex), or every layer when the index
					// is negative. The front group is [frontLayerIndex, end). A group becomes a
					// matrix only if all its layers pass checkResSize; otherwise it keeps its tile
					// lists.
					if (useMatrix && tileX != null) {
						boolean allowMatrix = true; //是否使用背景矩阵加速
						boolean allowFrontMatrix = true; //是否使用前景矩阵加速
						if (frontLayerIndex >= 0) {
							for (i = 0; i < frontLayerIndex; i++) {
								if (!checkResSize(i)) {
									allowMatrix = false;
									System.out.println("地图" + i + "层图块不合标准，背景不能使用矩阵加速");
									break;
								}
							}
							for (i = frontLayerIndex; i < tileX.length; i++) {
								if (!checkResSize(i)) {
									allowFrontMatrix = false;
									System.out.println("地图" + i + "层图块不合标准，前景不能使用矩阵加速");
									break;
								}
							}
						} else if (frontLayerIndex < 0) {
							for (i = 0; i < tileX.length; i++) {
								if (!checkResSize(i)) {
									allowMatrix = false;
									System.out.println("地图" + i + "层图块不合标准，背景不能使用矩阵加速");
									break;
								}
							}
							allowFrontMatrix = false;
						}

						//初始化
						if (frontLayerIndex > 0) {
							if (allowMatrix) {
								matrixData = new short[frontLayerIndex][][];
							}
							if (allowFrontMatrix) {
								frontMatrixData = new short[tileX.length
										- frontLayerIndex][][];
							}
						} else if (frontLayerIndex == 0) {
							if (allowFrontMatrix) {
								frontMatrixData = new short[tileX.length
										- frontLayerIndex][][];
							}
						} else {
							if (allowMatrix) {
								matrixData = new short[tileX.length][][];
							}
						}

						for (i = 0; matrixData != null && i < matrixData.length; i++) {
							// The matrix has mapHeight / tileHeight rows and mapWidth / tileWidth
							// columns, both rounded down.
							matrixData[i] = new short[mapHeight / tileHeight][mapWidth
									/ tileWidth];
							for (int j = 0; tileX[i] != null
									&& j < tileX[i].length; j++) {
								int tx = tileX[i][j];
								int ty = tileY[i][j];
								if (tx < 0) {
									tx += 256;
								}
								if (ty < 0) {
									ty += 256;
								}
								// The index is stored plus 1 so that 0 marks an empty cell. A
								// later tile in the same cell overwrites an earlier one.
								matrixData[i][ty][tx] = (short) (tileResIndex[i][j]
										+ 1);
							}
							// The converted layer's lists are released. From now on it is drawn
							// only through matrixData.
							tileX[i] = null;
							tileY[i] = null;
							tileResIndex[i] = null;
						}
						for (i = 0; frontMatrixData != null
								&& i < frontMatrixData.length; i++) {
							frontMatrixData[i] = new short[mapHeight
									/ tileHeight][mapWidth / tileWidth];
							// Front matrix i holds tile layer frontLayerIndex + i.
							for (int j = 0; tileX[frontLayerIndex + i] != null
									&& j < tileX[frontLayerIndex + i].length; j++) {
								int tx = tileX[frontLayerIndex + i][j];
								int ty = tileY[frontLayerIndex + i][j];
								if (tx < 0) {
									tx += 256;
								}
								if (ty < 0) {
									ty += 256;
								}
								frontMatrixData[i][ty][tx] = (short) (tileResIndex[frontLayerIndex
										+ i][j] + 1);
							}
							tileX[frontLayerIndex + i] = null;
							tileY[frontLayerIndex + i] = null;
							tileResIndex[frontLayerIndex + i] = null;
						}

						if (allowMatrix && matrixData != null) {
							System.out.println("背景使用矩阵加速");
						}
						if (allowFrontMatrix && frontMatrixData != null) {
							System.out.println("前景使用矩阵加速");
						}
					}
				}
				// Returns true even when optional sections such as blocks or layers were absent.
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	public short getMapHeight() {
		return mapHeight;
	}

	public short getMapWidth() {
		return mapWidth;
	}

	public String[] getPicFileNames() {
		return picPath;
	}

	public short[] getViewWindow() {
		// Returns a new array on every call, so the caller can change it freely.
		return new short[] { viewX, viewY, viewWidth, viewHeight };
	}

	public boolean isUseCarmarkCache() {
		// Both this object's flag and the global flag must be true.
		return useCarmarkCache && Config.useCarmarkCache;
	}

	public boolean isUseMatrix() {
		return useMatrix;
	}

	/**
	 * 读取资源图像到二进制缓冲区
	 * 
	 * @param replaceFileNames 将要替换图片的文件名 可为NULL
	 * @param toFileNames 替换为图片的文件名
	 */
	public void loadImageBytes(String[] replaceFileNames, String[] toFileNames, String imgPath, int group) {
		// Intended order is loadImageBytes, then optionally changeImageColor, then
		// createImageByBytes. For each picture, the first equal name in replaceFileNames swaps in
		// toFileNames at the same position.
		if (picPath != null) {
			genRealImgPath(imgPath);
			imageBytes = new byte[picPath.length][];
			for (int i = 0; i < picPath.length; i++) {
				String newPath = picPath[i];
				if (replaceFileNames != null && toFileNames != null) {
					for (int j = 0; replaceFileNames!=null && j < replaceFileNames.length; j++) {
						if (replaceFileNames[j].equals(picPath[i])) {
							newPath = toFileNames[j];
							break;
						}
					}
				}
				// 得到二进制图片数据
				imageBytes[i] = Pool.getFileBytesFromPool(mapPicPath
						+ newPath, group);
			}
		}
	}

	/**
	 * 读取并创建图像缓冲区，即读入所有资源图到内存
	 */
	public void loadImages() {
		// Brightness -1 means no brightness change, no recoloring or renaming, and group 0.
		loadImages(null, null, null, null, null, -1, 0);
	}

	/**
	 * 读取并创建图像缓冲区，即读入所有资源图到内存
	 * @param imgPath 图片目录 例：/image/则地图中图片路径/image/b01xxx.png<br>
	 */
	public void loadImages(String imgPath) {
		loadImages(imgPath, null, null, null, null, -1, 0);
	}

	/**
	 * 读取并创建图像缓冲区，即读入所有资源图到内存
	 * @param imgPath 图片目录 例：/image/则地图中图片路径/image/b01xxx.png<br>
	 * @param group 资源分组 默认为0
	 */
	public void loadImages(String imgPath, int group) {
		loadImages(imgPath, null, null, null, null, -1, group);
	}
	
	/**
	 * 读取并创建图像缓冲区，即读入所有资源图到内存
	 * 
	 * @param replaceFileNames 将要替换图片的文件名 可为NULL
	 * @param toFileNames 替换为图片的文件名
	 * @param findColor 要查找的颜色
	 * @param toColor 替换成的颜色
	 * @param brightness 亮度
	 */
	public void loadImages(String imgPath, String[] replaceFileNames,
			String[] toFileNames, int[] findColor, int[] toColor, int brightness, int group) {
		if (picPath != null) {
			picImage = new Image[picPath.length];
			genRealImgPath(imgPath);
			for (int i = 0; i < picPath.length; i++) {
				String picName = picPath[i];
				// There are two replacement modes. With both arrays given, replacement is by name.
				// With only toFileNames, toFileNames[i] replaces picture i by position when
				// present and non-null.
				if (replaceFileNames != null && toFileNames != null) {
					for (int j = 0; replaceFileNames!=null && j < replaceFileNames.length; j++) {
						if (replaceFileNames[j].equals(picPath[i])) {
							picName = toFileNames[j];
							break;
						}
					}
				} else if (toFileNames != null && i < toFileNames.length && toFileNames[i]!=null) {
					picName = toFileNames[i];
				}
				// Recoloring or a brightness change needs the raw bytes, so the image is created
				// from the edited bytes instead of the pooled image. Brightness 0 still counts as
				// a change; the palette change runs before the brightness change.
				if (toColor != null || brightness >= 0) {
					byte[] imgbytes = Pool.getFileBytesFromPool(mapPicPath + picName, group);
					if (toColor != null) {
						imgbytes = ColorTools.changePalette(imgbytes, findColor, toColor);
					}
					if (brightness >= 0) {
						imgbytes = ColorTools.changeBright(imgbytes, brightness);
					}
					picImage[i] = Image.createImage(imgbytes, 0,
							imgbytes.length);
				} else {
					// Without edits, the image is taken from the pool for this group.
					picImage[i] = Pool.getImageFromPool(mapPicPath + picName, group);
				}
			}
			cutImages();
		}
	}

	/**
	 * 绘制所有图层
	 * 
	 * @param g 画笔
	 * @param x 绘制目标 X坐标
	 * @param y 绘制目标 Y坐标
	 */
	public void paintAllLayers(Graphics g, int x, int y) {
		// Back layers are drawn first so that the front layers draw over them.
		paintBackLayers(g, x, y);
		paintFrontLayers(g, x, y);
	}

	/**
	 * 绘制背景图层
	 * 
	 * @param g 画笔
	 * @param x 绘制目标 X坐标
	 * @param y 绘制目标 Y坐标
	 */
	public void paintBackLayers(Graphics g, int x, int y) {
		// The cached path draws nothing to g on the call that builds the cache. Drawing starts on
		// the next call.
		if (useCarmarkCache && Config.useCarmarkCache) {
			if (haveInitCache) {
				// Four regions unwrap the cache into screen order around the view's wrapped
				// origin. Example: cacheWidth 160 and viewX 200 give cacheLeftX 40. Cache columns
				// 40–159 go to x, and cache columns 0–39 go to x + 120. The whole cache size is
				// drawn, and only g's clip limits it to the view.
				int cacheLeftX = viewX % cacheWidth;
				int cacheTopY = viewY % cacheHeight;
				// 左上方
				g.drawRegion(cacheImage, cacheLeftX, cacheTopY, cacheWidth
						- cacheLeftX, cacheHeight - cacheTopY,
						Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
				// 右上方
				g.drawRegion(cacheImage, 0, cacheTopY, cacheLeftX,
						cacheHeight - cacheTopY, Sprite.TRANS_NONE, cacheWidth
								+ x - cacheLeftX, y, Graphics.LEFT | Graphics.TOP);
				// 右下方
				g.drawRegion(cacheImage, 0, 0, cacheLeftX, cacheTopY,
						Sprite.TRANS_NONE, cacheWidth + x - cacheLeftX,
						cacheHeight + y - cacheTopY, Graphics.LEFT | Graphics.TOP);
				// 左下方
				g.drawRegion(cacheImage, cacheLeftX, 0, cacheWidth - cacheLeftX,
						cacheTopY, Sprite.TRANS_NONE, x, cacheHeight + y
								- cacheTopY, Graphics.LEFT | Graphics.TOP);
			} else {
				// Example: viewWidth 240 and tileWidth 16 give 15 tiles and cacheWidth 240 + 32 =
				// 272, which is 17 grid columns. viewWidth 250 adds one more tile for the
				// remainder: 16 + 240 + 32 = 288.
				cacheAddSize = (short) (tileWidth * 2);
				int gridCountX = viewWidth / tileWidth;// X轴显示图块的个数,去除两侧的(不一定是直接整除的,也可能有余数)
				int gridPixelW = tileWidth * gridCountX;// 格子全显示范围的大小
				cacheWidth = (short) ((viewWidth % tileWidth != 0 ? tileWidth
						: 0)
						+ gridPixelW + cacheAddSize);// 根据格子信息得到实际使用的缓存大小

				int gridCountY = viewHeight / tileHeight;
				int gridPixelH = tileHeight * gridCountY;
				cacheHeight = (short) ((viewHeight % tileHeight != 0 ? tileHeight
						: 0)
						+ gridPixelH + cacheAddSize);

				cacheGridWidth = (short) (cacheWidth / tileWidth);// 实际的显示格子数
				cacheGridHeight = (short) (cacheHeight / tileHeight);
				cacheViewX = (short) (viewX / tileWidth * tileWidth);// 得到从左上开始算的格子值
				cacheViewY = (short) (viewY / tileHeight * tileHeight);

				cacheImage = Image.createImage(cacheWidth, cacheHeight);
				cacheG = cacheImage.getGraphics();
				// Cells outside the map keep the background color.
				cacheG.setColor(bgColor);
				cacheG.fillRect(0, 0, cacheWidth, cacheHeight);
				int startGridX = viewX / tileWidth;// 得到从左上开始算的格子值
				int startGridY = viewY / tileHeight;
				// Map column startGridX lands in cache column startGridX % cacheGridWidth, and
				// gridW columns fit before the cache's right edge. Example: cacheGridWidth 17 and
				// startGridX 20 put map columns 20–33 in cache columns 3–16; columns 34–36 wrap to
				// cache columns 0–2.
				int gridW = cacheGridWidth - startGridX % cacheGridWidth;// 在地图左边离窗口边A有余格，则可以算出来，在地图最左边B可以容下X图块
				int gridH = cacheGridHeight - startGridY % cacheGridHeight;
				/**左上区域 */
				paintBackLayersOrg(cacheG, startGridX % cacheGridWidth
						* tileWidth, startGridY % cacheGridHeight * tileHeight,
						new short[] { (short) (tileWidth * startGridX),
								(short) (tileHeight * startGridY),
								(short) (tileWidth * gridW),
								(short) (tileHeight * gridH) });
				// These wrapped regions are needed only when the start column or row does not land
				// on cache 0.
				if (cacheGridWidth > gridW) {
					/**右上区域 */
					paintBackLayersOrg(cacheG, 0, startGridY % cacheGridHeight
							* tileHeight, new short[] {
							(short) ((startGridX + gridW) * tileWidth),
							(short) (tileHeight * startGridY),
							(short) ((cacheGridWidth - gridW) * tileWidth),
							(short) (tileHeight * gridH) });
				}
				if (cacheGridHeight > gridH) {
					/**左下区域 */
					paintBackLayersOrg(cacheG, startGridX % cacheGridWidth
							* tileWidth, 0, new short[] {
							(short) (tileWidth * startGridX),
							(short) ((startGridY + gridH) * tileHeight),
							(short) (tileWidth * gridW),
							(short) ((cacheGridHeight - gridH) * tileHeight) });
				}
				if (cacheGridWidth > gridW && cacheGridHeight > gridH) {
					/**右下区域 */
					paintBackLayersOrg(cacheG, 0, 0, new short[] {
							(short) ((startGridX + gridW) * tileWidth),
							(short) ((startGridY + gridH) * tileHeight),
							(short) ((cacheGridWidth - gridW) * tileWidth),
							(short) ((cacheGridHeight - gridH) * tileHeight) });
				}
				haveInitCache = true;
			}
		} else {
			// The uncached path redraws the whole view region directly into g on every call.
			paintBackLayersOrg(g, x, y, new short[] { viewX, viewY, viewWidth,
					viewHeight });
		}
	}

	/**
	 * 绘制背景
	 * @param g 画笔
	 * @param x 绘制目标 X坐标
	 * @param y 绘制目标 Y坐标
	 * @param drawArea 地图局部 [x,y,w,h]
	 */
	private void paintBackLayersOrg(Graphics g, int x, int y, short[] drawArea) {
		// Column and row bounds are rounded outward so that partly covered tiles are drawn. Starts
		// are clamped at 0 and ends are limited by the matrix size, so any area past the map shows
		// only the background fill.
		if (matrixData != null) {
			short minX = drawArea[0];
			short maxX = (short) (drawArea[2] + minX);
			short minY = drawArea[1];
			short maxY = (short) (drawArea[3] + minY);
			short firstColumn = (short) (minX / tileWidth);
			short lastColumn = (short) (maxX / tileWidth + (maxX % tileWidth != 0 ? 1
					: 0));
			short firstRow = (short) (minY / tileHeight);
			short lastRow = (short) (maxY / tileHeight + (maxY % tileHeight != 0 ? 1
					: 0));
			if (firstColumn < 0) {
				firstColumn = 0;
			}
			if (firstRow < 0) {
				firstRow = 0;
			}
			// Shifts g so that map pixel (minX, minY) lands at (x, y). The shift is undone before
			// returning.
			g.translate(x - minX, y - minY);

			//绘制背景色
			if ((useCarmarkCache && Config.useCarmarkCache)
					|| Config.fillMapBackColor) {
				g.setColor(bgColor);
				g.fillRect(minX, minY, maxX - minX, maxY - minY);
			}

			short tilePixelX = (short) (tileWidth * firstColumn), tilePixelXStart = tilePixelX;
			short tilePixelY = (short) (tileHeight * firstRow), tilePixelYStart = tilePixelY;
			int amount = 0;//绘制的资源个数
			// Layers are drawn in index order, so later layers cover earlier ones. The x position
			// advances for empty cells too, which keeps every tile aligned to its column.
			for (int m = 0; m < matrixData.length; m++) {
				for (int rowIndex = firstRow; rowIndex < lastRow
						&& rowIndex < (matrixData[m].length); rowIndex++) {
					for (int j = firstColumn; j < lastColumn
							&& j < (matrixData[m][rowIndex].length); j++) {
						// An empty cell holds 0, which becomes -1 here and is skipped.
						short resIndex = (short) (matrixData[m][rowIndex][j] - 1);
						if (resIndex >= 0) {
							if (resImage != null && resImage[resIndex] != null) {
								g.drawImage(resImage[resIndex], tilePixelX,
										tilePixelY, Graphics.LEFT
												| Graphics.TOP);
							} else if (picImage != null
									&& picImage[resPicIndex[resIndex]] != null) {
								g.drawRegion(picImage[resPicIndex[resIndex]],
										resX[resIndex], resY[resIndex],
										resWidth[resIndex], resHeight[resIndex],
										resTrans[resIndex], tilePixelX,
										tilePixelY, Graphics.LEFT
												| Graphics.TOP);
							}
							amount++;
						}
						tilePixelX += tileWidth;
					}
					tilePixelY += tileHeight;
					tilePixelX = tilePixelXStart;
				}
				tilePixelY = tilePixelYStart;
			}

			g.translate(-x + minX, -y + minY);
			return;
		} else if (frontLayerIndex > 0) {
			short[] layerIndex = new short[frontLayerIndex];
			for (int i = 0; i < frontLayerIndex; i++) {
				layerIndex[i] = (short) i;
			}
			//绘制背景色
			if ((useCarmarkCache && Config.useCarmarkCache)
					|| Config.fillMapBackColor) {
				g.setColor(bgColor);
				// The translation surrounds only the fill, so the fill lands at (x, y). paintLayer
				// applies its own translation.
				g.translate(x - drawArea[0], y - drawArea[1]);
				g.fillRect(drawArea[0], drawArea[1], drawArea[2], drawArea[3]);
				g.translate(-x + drawArea[0], -y + drawArea[1]);
			}
			paintLayer(g, layerIndex, x, y, drawArea);
		} else if (frontLayerIndex < 0) {
			// A negative frontLayerIndex puts every layer in the back group.
			short[] layerIndex = new short[tileX.length];
			for (int i = 0; i < tileX.length; i++) {
				layerIndex[i] = (short) i;
			}
			//绘制背景色
			if ((useCarmarkCache && Config.useCarmarkCache)
					|| Config.fillMapBackColor) {
				g.setColor(bgColor);
				g.translate(x - drawArea[0], y - drawArea[1]);
				g.fillRect(drawArea[0], drawArea[1], drawArea[2], drawArea[3]);
				g.translate(-x + drawArea[0], -y + drawArea[1]);
			}
			paintLayer(g, layerIndex, x, y, drawArea);
		}
	}

	/**
	 * 绘制所有块
	 * 
	 * @param g 画笔
	 */
	public void paintBlock(Graphics g) {
		// Outlines each block, in red for type 1, blue for type 2 and magenta otherwise.
		// Coordinates are map pixels with no view offset, so g must already be translated as the
		// caller needs.
		for (int i = 0; blockX != null && i < blockX.length; i++) {
			if (blockType[i] == 1) {
				g.setColor(0xff0000);
			} else if (blockType[i] == 2) {
				g.setColor(0x0000ff);
			} else {
				g.setColor(0xff00ff);
			}
			g.drawRect(blockX[i], blockY[i], blockWidth[i], blockHeight[i]);
		}
	}

	/**
	 * 绘制前景图层
	 * 
	 * @param g 画笔
	 * @param x 绘制目标 X坐标
	 * @param y 绘制目标 Y坐标
	 */
	public void paintFrontLayers(Graphics g, int x, int y) {
		if (frontMatrixData != null) {
			short minX = viewX;
			short maxX = (short) (viewWidth + minX);
			short minY = viewY;
			short maxY = (short) (viewHeight + minY);
			// Unlike the back path, end bounds are inclusive (<=) and clamped to the last full
			// matrix column and row. Example: viewX 0, viewWidth 240 and tile 16 give columns
			// 0–15, where column 15 starts at pixel 240, the view's right edge. The background
			// color is not filled here.
			short firstColumn = (short) (minX / tileWidth);
			short lastColumn = (short) (maxX / tileWidth);
			short firstRow = (short) (minY / tileHeight);
			short lastRow = (short) (maxY / tileHeight);
			if (firstColumn < 0) {
				firstColumn = 0;
			}
			if (firstRow < 0) {
				firstRow = 0;
			}
			if (lastColumn > (mapWidth / tileWidth - 1)) {
				lastColumn = (short) (mapWidth / tileWidth - 1);
			}
			if (lastRow > (mapHeight / tileHeight - 1)) {
				lastRow = (short) (mapHeight / tileHeight - 1);
			}
			g.translate(x - minX, y - minY);

			short tilePixelX = (short) (tileWidth * firstColumn), tilePixelXStart = tilePixelX;
			short tilePixelY = (short) (tileHeight * firstRow), tilePixelYStart = tilePixelY;
			int amount = 0;//绘制的资源个数

			for (int m = 0; m < frontMatrixData.length; m++) {
				for (int i = firstRow; i <= lastRow; i++) {
					for (int j = firstColumn; j <= lastColumn; j++) {
						// Same cell encoding as the back matrix: 0 is empty, otherwise the
						// resource index plus 1.
						short resIndex = (short) (frontMatrixData[m][i][j] - 1);
						if (resIndex >= 0) {
							if (resImage != null && resImage[resIndex] != null) {
								g.drawImage(resImage[resIndex], tilePixelX,
										tilePixelY, Graphics.LEFT
												| Graphics.TOP);
							} else if (picImage != null
									&& picImage[resPicIndex[resIndex]] != null) {
								g.drawRegion(picImage[resPicIndex[resIndex]],
										resX[resIndex], resY[resIndex],
										resWidth[resIndex], resHeight[resIndex],
										resTrans[resIndex], tilePixelX,
										tilePixelY, Graphics.LEFT
												| Graphics.TOP);
							}
							amount++;
						}
						tilePixelX += tileWidth;
					}
					tilePixelY += tileHeight;
					tilePixelX = tilePixelXStart;
				}
				tilePixelY = tilePixelYStart;
			}

			g.translate(-x + minX, -y + minY);
		} else if (tileX != null && frontLayerIndex >= 0) {
			short[] layerIndex = new short[tileX.length - frontLayerIndex];
			for (int i = 0; i < layerIndex.length; i++) {
				layerIndex[i] = (short) (frontLayerIndex + i);
			}
			paintLayer(g, layerIndex, x, y, new short[] { viewX, viewY,
					viewWidth, viewHeight });
		}
	}

	/**
	 * 绘制图层
	 * 
	 * @param g 画笔
	 * @param x 轴X 绘制目标坐标
	 * @param y 轴Y 绘制目标坐标
	 * @param layerIndex 要绘制的图层索引 为null时不绘制
	 * @param drawArea 地图局部 <br> [x,y,w,h]
	 */
	private void paintLayer(Graphics g, short[] layerIndex, int x, int y,
			short[] drawArea) {
		// Saves the clip and clips to the target rectangle at (x, y). It then shifts g so that map
		// pixels land there, and restores both at the end.
		if (layerIndex != null) {
			int minX = drawArea[0];
			int maxX = minX + drawArea[2];
			int minY = drawArea[1];
			int maxY = minY + drawArea[3];
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();// 保存clip 区域
			int clipHeight = g.getClipHeight();
			g.setClip(x, y, drawArea[2], drawArea[3]);
			g.translate(x - drawArea[0], y - drawArea[1]);
			short tx, ty;

			// 需要显示的格子
			short firstColumn = (short) (minX / tileWidth);
			short firstRow = (short) (minY / tileHeight);
			// lastColumn and lastRow are rounded up and then compared inclusively, so one extra
			// column or row may be visited. The clip hides any part of it outside the area.
			short lastColumn = (short) (maxX / tileWidth + (maxX % tileWidth != 0 ? 1
					: 0));
			short lastRow = (short) (maxY / tileHeight + (maxY % tileHeight != 0 ? 1
					: 0));

			if (firstColumn < 0) {// 限定地图范围内显示
				firstColumn = 0;
			}
			if (firstRow < 0) {
				firstRow = 0;
			}

			// 绘制格子
			int amount = 0;
			int k;
			for (k = 0; k < layerIndex.length; k++) {
				for (int tileIndex = 0; tileX[layerIndex[k]] != null
						&& tileIndex < tileX[layerIndex[k]].length; tileIndex++) {
					tx = tileX[layerIndex[k]][tileIndex];
					ty = tileY[layerIndex[k]][tileIndex];
					// Adding 256 restores the unsigned grid index 0..255 stored in a signed byte.
					if (tx < 0) {
						tx += 256;
					}
					if (ty < 0) {
						ty += 256;
					}
					int tilePixelX = tx * tileWidth;
					int tilePixelY = ty * tileHeight;
					// A resource that fits in one tile is selected by its grid cell alone.
					if (resWidth[tileResIndex[layerIndex[k]][tileIndex]] <= tileWidth
							&& resHeight[tileResIndex[layerIndex[k]][tileIndex]] <= tileHeight) {
						if (tx < firstColumn || tx > lastColumn
								|| ty < firstRow || ty > lastRow) {
							continue;// 不需要显示的格子
						} else {
								if (resImage != null && resImage[tileResIndex[layerIndex[k]][tileIndex]] != null) {
									g.drawImage(resImage[tileResIndex[layerIndex[k]][tileIndex]], tilePixelX, tilePixelY, Graphics.TOP|Graphics.LEFT);
									amount++;
								} else {
									if (picImage != null && picImage[resPicIndex[tileResIndex[layerIndex[k]][tileIndex]]] != null) {
										g.drawRegion(picImage[resPicIndex[tileResIndex[layerIndex[k]][tileIndex]]],
												resX[tileResIndex[layerIndex[k]][tileIndex]], resY[tileResIndex[layerIndex[k]][tileIndex]],
												resWidth[tileResIndex[layerIndex[k]][tileIndex]], resHeight[tileResIndex[layerIndex[k]][tileIndex]],
												resTrans[tileResIndex[layerIndex[k]][tileIndex]], tilePixelX, tilePixelY, Graphics.LEFT
														| Graphics.TOP);
									}
									amount++;

								}
						}
					} else {
						//大型单元的不打断绘制
						if (Tools.checkBoxInter(drawArea[0], drawArea[1],
								drawArea[2], drawArea[3], tilePixelX,
								tilePixelY,
								resWidth[tileResIndex[layerIndex[k]][tileIndex]],
								resHeight[tileResIndex[layerIndex[k]][tileIndex]])) {
							if (resImage != null && resImage[tileResIndex[layerIndex[k]][tileIndex]] != null) {
								g.drawImage(resImage[tileResIndex[layerIndex[k]][tileIndex]], tilePixelX, tilePixelY, Graphics.LEFT|Graphics.TOP);
								amount++;
							} else if (picImage != null && picImage[resPicIndex[tileResIndex[layerIndex[k]][tileIndex]]] != null) {
								g.drawRegion(picImage[resPicIndex[tileResIndex[layerIndex[k]][tileIndex]]],
										resX[tileResIndex[layerIndex[k]][tileIndex]],
										resY[tileResIndex[layerIndex[k]][tileIndex]],
										resWidth[tileResIndex[layerIndex[k]][tileIndex]],
										resHeight[tileResIndex[layerIndex[k]][tileIndex]],
										resTrans[tileResIndex[layerIndex[k]][tileIndex]], tilePixelX,
										tilePixelY, Graphics.LEFT | Graphics.TOP);
								amount++;
							}
						}
					}
				}
			}
			// Undoes the translation before restoring the clip, because setClip is applied in the
			// translated coordinate space.
			g.translate(-(x - drawArea[0]), -(y - drawArea[1]));
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	public boolean readFile(String file) {
		// filepath is set first because genRealImgPath(null) derives the picture directory from
		// it. If mapPicPath is already set, it is kept unchanged.
		filepath = file;
		byte[] data;
		// With Config.cacheMap, the bytes come from the pool under Config.cacheMapGroup; otherwise
		// they are read from the file directly.
		if (Config.cacheMap) {
			data = Pool.getFileBytesFromPool(file, Config.cacheMapGroup);
		} else {
			data = Tools.getBytesFromFileEx(file);
		}
		genRealImgPath(null);
		if (data != null) {
			return getData(data);
		} else {
			System.out.println(file + "文件找不到");
			return false;
		}
	}

	/**
	 * 替换资源图
	 * 
	 * @param findPic 查找图
	 * @param toPic 替换目标图
	 */
	public void replacePic(String[] findPic, Image[] toPic) {
		// Runs only when Config.cutMapImg is 0, which makes cutImages create no resImage, so the
		// pictures themselves are what gets drawn. Names are compared without extension, so
		// "tree.png" matches "tree.gif", and every matching picture is replaced. The back-layer
		// cache is not cleared here.
		if (Config.cutMapImg == 0 && picImage != null && picPath != null
				&& findPic != null && toPic != null) {
			for (int i = 0; i < findPic.length; i++) {
				for (int j = 0; j < picPath.length; j++) {
					String pic1Prename = findPic[i].substring(0, findPic[i]
							.lastIndexOf('.'));
					String pic2Prename = picPath[j].substring(0, picPath[j]
							.lastIndexOf('.'));
					if (pic1Prename.equals(pic2Prename)) {
						picImage[j] = toPic[i];
					}
				}
			}
		}
	}

	/**
	 * 替换资源图
	 * 
	 * @param findPic 查找图
	 * @param toPic 替换目标图
	 */
	public void replacePic(String[] findPic, String[] toPic) {
		if (Config.cutMapImg == 0 && picImage != null && picPath != null
				&& findPic != null && toPic != null) {
			for (int i = 0; i < findPic.length; i++) {
				for (int j = 0; j < picPath.length; j++) {
					String pic1Prename = findPic[i].substring(0, findPic[i]
							.lastIndexOf('.'));
					String pic2Prename = picPath[j].substring(0, picPath[j]
							.lastIndexOf('.'));
					if (pic1Prename.equals(pic2Prename)) {
						// A name containing '/' is taken as a full path; otherwise it is looked up
						// relative to mapPicPath. No group is passed to the pool here.
						if (toPic[i].indexOf('/') >= 0) {
							picImage[j] = Pool.getImageFromPool(toPic[i]);
						} else {
							picImage[j] = Pool.getImageFromPool(mapPicPath
									+ toPic[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * 根据参数滚动窗口
	 * 
	 * @param x 偏移像素
	 * @param y
	 */
	public void scroll(int x, int y) {
		// Right and bottom clamps run before the left and top clamps. So when the map is narrower
		// than the view, the view stays at 0. Example: mapWidth 200, viewWidth 240 gives viewX
		// -40, which is clamped to 0.
		viewX += x;
		viewY += y;
		if (viewX + viewWidth > mapWidth) {
			viewX = (short) (mapWidth - viewWidth);
		}
		if (viewY + viewHeight > mapHeight) {
			viewY = (short) (mapHeight - viewHeight);
		}
		if (viewX < 0) {
			viewX = 0;
		}
		if (viewY < 0) {
			viewY = 0;
		}
		// Only the object's own flag is checked. updateBuffer itself does nothing until a cache
		// exists.
		if (useCarmarkCache) {
			updateBuffer();
		}
	}

	public void setUseCarmarkCache(boolean use) {
		// Enabling works only while Config.useCarmarkCache is true. Disabling drops the cache, so
		// re-enabling rebuilds it on the next paintBackLayers.
		if (use && Config.useCarmarkCache) {
			useCarmarkCache = true;
		} else {
			useCarmarkCache = false;
			cacheImage = null;
			haveInitCache = false;
		}
	}

	/**
	 * Takes effect on the next readFile only. Matrices already built are not changed.
	 */
	public void setUseMatrix(boolean use) {
		useMatrix = use;
	}

	/**
	 * 设置显示窗口 任意位置 大小
	 * 
	 * @param viewX 页面地图的坐标 X
	 * @param viewY 页面地图的坐标 Y
	 * @param viewWidth 页面地图的宽度
	 * @param viewHeight 页面地图的高度
	 */
	public void setViewWindow(int viewX, int viewY, int viewWidth,
			int viewHeight) {
		// Values are truncated to short. Clamping uses the max bound before the min bound, so a
		// view larger than the map is pinned at 0.
		this.viewX = (short) viewX;
		this.viewY = (short) viewY;
		this.viewWidth = (short) viewWidth;
		this.viewHeight = (short) viewHeight;
		if (this.viewX > mapWidth - viewWidth) {
			this.viewX = (short) (mapWidth - viewWidth);
		}
		if (this.viewX < 0) {
			this.viewX = 0;
		}
		if (this.viewY > mapHeight - viewHeight) {
			this.viewY = (short) (mapHeight - viewHeight);
		}
		if (this.viewY < 0) {
			this.viewY = 0;
		}
		if (useCarmarkCache) {
			updateBuffer();
		}
	}

	/**
	 * 设置显示窗口 任意位置 大小
	 * 
	 * @param viewWindow [viewX, viewY viewWidth, viewHeight] viewX 页面地图的坐标 X
	 * viewY 页面地图的坐标 Y viewWidth 页面地图的宽度 viewHeight 页面地图的高度
	 */
	public void setViewWindow(short[] viewWindow) {
		// Expects at least 4 entries: x, y, width, height.
		setViewWindow(viewWindow[0], viewWindow[1], viewWindow[2],
				viewWindow[3]);
	}

	/**
	 * 更新缓冲区
	 * 
	 */
	private void updateBuffer() {
		// Does nothing until a cache image exists. Horizontal strips are refreshed first and then
		// vertical ones, which use the updated cacheViewX.
		if (cacheImage != null) {
			int oldGridX;
			int newGridX;
			int topGridHeight;
			int oldGridY;
			int newGridY;
			int leftGridWidth;
			// 向右滚动,超出缓冲余量时重绘新露出的列
			if (viewX - cacheViewX >= cacheAddSize) {
				// 确定重新绘制的tile索引
				oldGridX = (cacheViewX + cacheWidth) / tileWidth;
				newGridX = (viewX - cacheViewX) / tileWidth + oldGridX - 1;
				oldGridY = cacheViewY / tileHeight;// 得到从左上开始算的格子值
				// Counts the rows from oldGridY to the cache's bottom edge, after which the column
				// wraps to cache row 0.
				topGridHeight = cacheGridHeight - oldGridY % cacheGridHeight;// 在地图左边离窗口边A有余格，则可以算出来，在地图最左边B可以容下X图块
				copyBufferX(oldGridX, newGridX, topGridHeight, oldGridY);
				cacheViewX = (short) (viewX / tileWidth * tileWidth);
			}
			// 向左滚动
			if (viewX < cacheViewX) {
				// 确定重新绘制的tile索引
				newGridX = cacheViewX / tileWidth - 1;
				oldGridX = viewX / tileWidth;
				oldGridY = cacheViewY / tileHeight;// 得到从左上开始算的格子值
				topGridHeight = cacheGridHeight - oldGridY % cacheGridHeight;// 在地图左边离窗口边A有余格，则可以算出来，在地图最左边B可以容下X图块
				copyBufferX(oldGridX, newGridX, topGridHeight, oldGridY);
				cacheViewX = (short) (viewX / tileWidth * tileWidth);
			}
			// 向下翻滚
			if (viewY - cacheViewY >= cacheAddSize) {
				// Moving down works like moving right: it starts at the first row below the cached
				// range.
				oldGridY = (cacheViewY + cacheHeight) / tileHeight;// 注意要算上当前记录高度
				newGridY = (viewY - cacheViewY) / tileHeight + oldGridY - 1;
				oldGridX = cacheViewX / tileWidth;
				leftGridWidth = cacheGridWidth - oldGridX % cacheGridWidth;
				copyBufferY(oldGridY, newGridY, leftGridWidth, oldGridX);
				cacheViewY = (short) (viewY / tileHeight * tileHeight);
			}
			// 向上翻滚
			if (viewY < cacheViewY) {
				// Moving up redraws rows viewY / tileHeight through the row just before
				// cacheViewY.
				newGridY = cacheViewY / tileHeight - 1;
				oldGridY = viewY / tileHeight;
				oldGridX = cacheViewX / tileWidth;
				leftGridWidth = cacheGridWidth - oldGridX % cacheGridWidth;
				copyBufferY(oldGridY, newGridY, leftGridWidth, oldGridX);
				cacheViewY = (short) (viewY / tileHeight * tileHeight);
			}
		}
	}

	/**
	 * 显示窗口滚动到指定中心位置
	 * 
	 * @param viewWidth 显示窗口大小
	 * @param viewHeight
	 * @param centerX 滚动目标窗口中心位置 若超出地图大小会尽量修正
	 * @param centerY
	 * @param scrollSpeed 滚动速度 <=0无滚动效果
	 * @return =true 滚动到目标位置
	 */
	public boolean scrollCenterWindow(int viewWidth, int viewHeight,
			int centerX, int centerY, int scrollSpeed) {
		short toWindowX, toWindowY;
		boolean xScrollComplete = false, yScrollComplete = false;
		// The target top-left is the center minus half the view. It is clamped into the map, or
		// set to 0 when the map is smaller than the view.
		toWindowX = (short) (centerX - (viewWidth / 2));
		toWindowY = (short) (centerY - (viewHeight / 2));
		// x超出地图范围
		if (toWindowX < 0) { //左出界
			toWindowX = 0;
		} else if (toWindowX > mapWidth - viewWidth) {//右出界
			toWindowX = (short) (mapWidth - viewWidth);
			if (toWindowX < 0) {//地图比显示窗口窄
				toWindowX = 0;
			}
		}
		// y超出地图范围
		if (toWindowY < 0) {
			toWindowY = 0;
		} else if (toWindowY > mapHeight - viewHeight) {
			toWindowY = (short) (mapHeight - viewHeight);
			if (toWindowY < 0) {//地图比显示窗口矮
				toWindowY = 0;
			}
		}
		// The stored view size is capped at the map size, while the comparisons below use the
		// width and height passed in.
		this.viewWidth = (short) (viewWidth <= mapWidth ? viewWidth : mapWidth);
		this.viewHeight = (short) (viewHeight <= mapHeight ? viewHeight
				: mapHeight);
		if (scrollSpeed > 0) {
			// Each call moves an axis by at most scrollSpeed and snaps to the target. An axis
			// counts as complete only on a call where it does not move, so true comes one call
			// after arrival. Example: viewX 0, target 50 and speed 20 give 20, 40, 50, then true.
			if (viewX < toWindowX && viewX < mapWidth - viewWidth) {//窗口未到右端
				viewX += scrollSpeed;
				if (viewX > toWindowX) {
					viewX = toWindowX;
				}
			} else if (viewX > toWindowX && viewX > 0) {//窗口未到左端
				viewX -= scrollSpeed;
				if (viewX < toWindowX) {
					viewX = toWindowX;
				}
			} else {
				xScrollComplete = true;
			}
			if (viewY < toWindowY && viewY < mapHeight - viewHeight) {//窗口未到下端
				viewY += scrollSpeed;
				if (viewY > toWindowY) {
					viewY = toWindowY;
				}
			} else if (viewY > toWindowY && viewY > 0) {//窗口未到上端
				viewY -= scrollSpeed;
				if (viewY < toWindowY) {
					viewY = toWindowY;
				}
			} else {
				yScrollComplete = true;
			}
		} else {//无动画直接到达目标位置
			// With no positive speed, the view jumps straight to the target and completes at once.
			viewX = toWindowX;
			viewY = toWindowY;
			xScrollComplete = true;
			yScrollComplete = true;
		}
		// Only the object's own flag is checked here. updateBuffer does nothing unless a cache
		// image exists.
		if (useCarmarkCache) {
			updateBuffer();
		}
		return xScrollComplete && yScrollComplete;
	}

}

/*
 * Lays out and draws rich text mixing coloured strings, outlined strings, images, clipped image
 * tiles, animations and blank gaps inside a rectangular view. Content enters in one of two ways:
 * addText passes tagged markup to slipColorText, which parses and word-wraps it, or the
 * addElementOf methods queue elements and addOneRow commits them as one unwrapped row. Both paths
 * append to three parallel stores, newTexts, newTextInfos and drawTypes, where index i describes
 * one element and its info array starts with row number, width and height. drawColorText paints
 * one row from those stores, and the scroll, pixel and page drawers choose which rows to paint and
 * where. Call setSize before adding text, because wrapping reads widthOfView at that moment.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorfulText {
	/**
	 * Zero-based page shown by drawTextByPage; only upDownByPage moves it, within 0..maxPage-1.
	 */
	private byte curPage = 0;
	/**
	 * Page count from setTextPageCount; it stays 0 until that method runs on non-empty text.
	 */
	private byte maxPage=0;
	/**
	 * Vertical pixel shift for drawTextByPixel, kept by upDownByPixel between -(text height - view
	 * height) and 0; more negative values show later rows.
	 */
	private int offInfoY=0;
	
	/**
	 * Palette for the digit tags: "<1>" picks index 0, and so on, so a tag digit must be 1 to 4.
	 */
	private int[] color = {0x9d331a,0x00ff00,0x0000ff, 0xff9600 };//设置颜色
	
	/**
	 * Element kinds stored in drawTypes; each kind decides both the object kept in newTexts and
	 * the layout of its newTextInfos entry.
	 */
	static final byte DRAW_STR = 0;//表示显示文字
	static final byte DRAW_IMG = 1;//表示显示多颜色buffer
	static final byte DRAW_IMG_BLOCK = 2;//表示显示7色buffer
	static final byte DRAW_OUT_COLOR_STR = 3;//表示显示描边文字
	static final byte DRAW_ANI = 4; //表示显示动画

	static final byte DRAW_SPACE = 5; //表示显示空间
	/**
	 * The two array kinds and DRAW_SPACE come only from the addElementOf calls; parsed markup
	 * never produces them.
	 */
	static final byte DRAW_IMG_ARR = 6;//表示显示数字组成的buffer
	static final byte DRAW_IMG_BLOCK_ARR = 7;//表示显示数字组成的7彩buffer
	/**
	 * Row alignment codes read by drawColorText; any other value draws the row left-aligned.
	 */
	static final byte LEFT_ANCHOR = 0;
	static final byte RIGHT_ANCHOR = 1;
	static final byte HCENTER_ANCHOR = 2;
	/**
	 * Top-left corner of the view in canvas pixels, set by setPosotion.
	 */
	short x;
	short y;

	/**
	 * Besides sizing the clip and scroll range, widthOfView is the wrap width that addText passes
	 * to slipColorText.
	 */
	short widthOfView = 0;// 显示长度
	short heightOfView = 0;// 显示高度

	/**
	 * Loop state for drawScrollText: scrollDelay counts idle calls up to maxScrollDelay, and the
	 * two offsets hold the current horizontal or vertical shift.
	 */
	private short maxScrollDelay = 0;
	private short scrollXOffset = 0;
	private short scrollYOffset = 0;
	private short scrollDelay = 0;
	/**
	 * First row index of each page, built by setTextPageCount; while it is null, drawTextByPage
	 * paints no rows.
	 */
	private short []  pageStartIndex;//分页数组
	public void setPosotion(int x, int y) {
		this.x = (short) x;
		this.y = (short) y;
	}

	/**
	 * The size is both the drawing area and the wrap width for text added afterwards; text already
	 * added is not rewrapped.
	 */
	public void setSize(int w, int h) {
		this.widthOfView = (short) w;
		this.heightOfView = (short) h;
	}

	/**
	 * Drawable for each element: a String, Image, Image[], Animate, or null for a space; index i
	 * matches newTextInfos[i] and drawTypes[i].
	 */
	private Vector newTexts = new Vector(); //保存显示的元素
	/**
	 * Per-element ints, always starting {row, width, height}; strings add a fill colour and, for
	 * outlined text, an outline colour, while tile kinds add clip data. getRowW and getRowH read
	 * only the first three entries.
	 */
	private int[][] newTextInfos = null;//保存显示的元素的尺寸以及颜色类信息
	private byte[] drawTypes = null;//保存显示元素类型
	/**
	 * Index of the last row in use; the row count is this plus one once any element exists.
	 */
	private short maxTextRow = 0;
	/**
	 * Alignment per row, appended as rows close; in the scroll, pixel and page drawers a row with
	 * no entry draws left-aligned.
	 */
	private byte[] anchorTypeOfRows = null;
	
	/**
	 * Parses one tagged string into elements wrapped at slipwidth pixels and appends the rows
	 * after any existing content. Tags: '<d>' palette fill, '<d-d>' palette fill and outline,
	 * '<0xRRGGBB>' fill, '<0xRRGGBB-0xRRGGBB>' fill and outline, '<img>path</>',
	 * '<img1>path-w-h-index</>' and '<av>path</>'. '</>' closes the current run and resets the
	 * fill to defaultColor. Results gather in local vectors first and are merged into the shared
	 * stores only at the end.
	 */
	private void slipColorText(String srcColorText, String splitStr,
			int slipwidth, int defaultColor, byte anchorType) {
		// Hard line breaks are split first; after the optional extra split, each resulting piece
		// starts its own row.
		String[] srcText1 = Tools.splitStr(srcColorText, "\r\n");// 分割换行符
		if (srcText1 != null) {
			String[] srcText2 = null;
			// An extra separator such as a break tag splits each piece again; an empty or CRLF
			// separator would only repeat the first split, so it is ignored.
			if (splitStr != null && !splitStr.equals("") && !splitStr.equals("\r\n")) {
				// 类似<br>的分割符
				Vector vc = new Vector();
				for (int k = 0; k < srcText1.length; k++) {
					String[] temp = Tools.splitStr(srcText1[k], splitStr);
					for (int p = 0; temp != null && p < temp.length; p++) {
						vc.addElement(temp[p]);
					}
				}
				// If every split yields nothing, srcText2 stays null and no rows are added.
				if (vc.size() > 0) {
					srcText2 = new String[vc.size()];
					vc.copyInto(srcText2);
				}
			} else {
				srcText2 = srcText1;
			}

			byte[] drawType = null;
			Vector newTextVc = new Vector();
			Vector newTextInfoVc = new Vector();
			// Parser state carried across pieces: the kind the next closed run will take, plus the
			// fill and outline colours in effect, where -1 means no outline.
			byte nextDrawType = DRAW_STR;
			int elementColor = defaultColor;
			int elementOuterColor = -1;
			// Existing content means the first new piece must not share the last old row.
			if (anchorTypeOfRows != null && srcText2 != null) {
				maxTextRow++;// 已有内容时另起一行
			}
			for (int i = 0; srcText2 != null && i < srcText2.length; i++) {
				// Every piece after the first moves to a new row.
				if (i != 0) {//  第一段就不用换行了
					maxTextRow++;
				}
				short elementW = 0;
				short elementH = 0;
				// Pixels used on the current row. Only text characters and finished images add to
				// it, so the characters of an image path inside a tag are not counted.
				short lineW = 0;// 正在使用的行宽,重要
				StringBuffer elementStr = new StringBuffer("");
				String text = srcText2[i];
				for (short textIndex = 0; textIndex < text.length(); textIndex++) {
					// Tags are matched by fixed character offsets from '<', so each branch below
					// needs the whole tag to lie inside this piece.
					char curChar = text.charAt(textIndex);
					// ---------------色块分割符---------------------------------
					if (curChar == '<') {
						// '</>' finishes the run collected in elementStr and turns it into the
						// element kind chosen by the opening tag.
						if (text.charAt(textIndex + 1) == '/'
								&& text.charAt(textIndex + 2) == '>') {
							if (nextDrawType == DRAW_IMG_BLOCK) {// "</>"
													// 游戏专用：<img1>路径-宽-高-索引</>
								String[] imgInfo = Tools.splitStr(elementStr
										.toString(), "-");
								// For '<img1>' the body is split on '-' into path, tile width,
								// tile height and tile index; for example, a body of p-12-12-3
								// gives a 12x12 tile with index 3, stored as info[3].
								String imgPath = imgInfo[0];
								// If the pool has no image for the path, no element is added, so
								// the three stores stay aligned.
								Image img = Pool.getImageFromPool(imgPath, 0);
								if (img != null) {
									drawType = Tools.addToByteArr(drawType,
											DRAW_IMG_BLOCK);
									newTextVc.addElement(img);
									byte clipImgBlockW = Tools
											.str2byte(imgInfo[1]);
									byte clipImgBlockH = Tools
											.str2byte(imgInfo[2]);
									byte clipImgIndex = Tools
											.str2byte(imgInfo[3]);
									elementW = clipImgBlockW;
									elementH = clipImgBlockH;
									lineW += elementW;
									// If the element does not fit, it moves whole to a new row,
									// which starts with its width. Example: slipwidth 100, lineW
									// 90 and a 12-pixel tile give lineW 12 on the next row.
									if (lineW > slipwidth) {// 换行，绝大多数操作都在其中
										maxTextRow++;
										anchorTypeOfRows = Tools
												.addToByteArr(anchorTypeOfRows,
														anchorType);
										lineW = 0;// 空回原值
										lineW += elementW;// 重要
									}
									int[] info = { maxTextRow, elementW,
											elementH, clipImgIndex };
									newTextInfoVc.addElement(info);
								}
							} else if (nextDrawType == DRAW_IMG) {// '</>'
								// 游戏专用：<img>路径</>
								String imgPath = elementStr.toString();
								Image img = Pool.getImageFromPool(imgPath, 0);
								if (img != null) {
									drawType = Tools.addToByteArr(drawType,
											DRAW_IMG);
									newTextVc.addElement(img);
									// The image's own size becomes the element size.
									elementW = (short) img.getWidth();
									elementH = (short) img.getHeight();
									lineW += elementW;
									if (lineW > slipwidth) {// 换行，绝大多数操作都在其中
										maxTextRow++;
										anchorTypeOfRows = Tools
												.addToByteArr(anchorTypeOfRows,
														anchorType);
										lineW = 0;// 空回原值
										lineW += elementW;// 重要
									}
									int[] info = { maxTextRow, elementW,
											elementH };
									newTextInfoVc.addElement(info);
								}
							} else if (nextDrawType == DRAW_ANI) {
								String avPath = elementStr.toString();
								// Width and height are read from entries 2 and 3 of the array
								// returned by getMaxSize.
								Animate ani = new Animate();
								ani.av = Pool.getAvFromPool(avPath, "pics", 0);
								drawType = Tools
										.addToByteArr(drawType, DRAW_ANI);
								newTextVc.addElement(ani);
								short[] maxSize = null;
								if (ani != null) {
									maxSize = ani.getMaxSize();
								}
								if (maxSize != null) {
									elementW = maxSize[2];
									elementH = maxSize[3];
								}
								lineW += elementW;
								if (lineW > slipwidth) {// 换行，绝大多数操作都在其中
									maxTextRow++;
									anchorTypeOfRows = Tools.addToByteArr(
											anchorTypeOfRows, anchorType);
									lineW = 0;// 空回原值
									lineW += elementW;// 重要
								}
								int[] info = { maxTextRow, elementW,
										elementH };
								newTextInfoVc.addElement(info);
							} else {// 只剩下默认的颜色格式了
								// Plain close: the run becomes an outlined or a plain string
								// depending on the last colour tag, and both colours are recorded.
								if (nextDrawType == DRAW_OUT_COLOR_STR) {
									drawType = Tools.addToByteArr(drawType,
											DRAW_OUT_COLOR_STR);
								} else {
									drawType = Tools.addToByteArr(drawType,
											DRAW_STR);
								}
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor,
										elementOuterColor };
								newTextInfoVc.addElement(info);
								// After '</>' the fill returns to defaultColor; the outline is
								// cleared only for outlined runs.
								elementColor = defaultColor;
								if (nextDrawType == DRAW_OUT_COLOR_STR) {
									elementOuterColor = -1;
								}
							}

							// '</>' is three characters; the loop's own increment moves past the
							// last one.
							textIndex += 2;// 越过这3个关键字符
							nextDrawType = DRAW_STR;
							elementStr.delete(0, elementStr.length());
							// When the closing tag ends the piece, the row's alignment is recorded
							// here and lineW is zeroed, so the end-of-piece block below does not
							// record it again.
							if (textIndex >= text.length() - 1) {
								anchorTypeOfRows = Tools.addToByteArr(
										anchorTypeOfRows, anchorType);
								lineW = 0;// 空回原值
							}
							continue;
						} else if (text.charAt(textIndex + 1) == '0' // RGB格式解析'<0xRRGGBB-0xRRGGBB>'
								&& (text.charAt(textIndex + 2) == 'x' || text
										.charAt(textIndex + 2) == 'X')
								&& text.charAt(textIndex + 9) == '-') {

							// Text gathered before a colour tag is emitted first in the colour it
							// was written in, so in 'ab<2>cd' the part 'ab' keeps the earlier
							// colour.
							if (elementStr.length() > 0) {
								drawType = Tools.addToByteArr(drawType,
										DRAW_STR);
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor };
								newTextInfoVc.addElement(info);
								elementStr.delete(0, elementStr.length());
							}
							// Tools.str2int receives '0x' plus six hex digits from offsets 1 to 8;
							// the outline text spans offsets 10 to 17.
							elementColor = Tools.str2int(text.substring(
									textIndex + 1, textIndex + 9));
							elementOuterColor = Tools.str2int(text.substring(
									textIndex + 10, textIndex + 18));
							
							nextDrawType = DRAW_OUT_COLOR_STR;
							// Offset 18 is the closing '>'; the loop increment steps past it.
							textIndex += 18;// 越过这些关键字符
							continue;
						} else if (text.charAt(textIndex + 1) == '0' // RGB格式解析'<0xRRGGBB>'
								&& (text.charAt(textIndex + 2) == 'x' || text
										.charAt(textIndex + 2) == 'X')) {
							if (elementStr.length() > 0) {
								drawType = Tools.addToByteArr(drawType,
										DRAW_STR);
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor };
								newTextInfoVc.addElement(info);
								elementStr.delete(0, elementStr.length());
							}
							elementColor = Tools.str2int(text.substring(
									textIndex + 1, textIndex + 9));
							// In this ten-character tag, '>' sits at offset 9.
							textIndex += 9;// 越过这些关键字符
							nextDrawType = DRAW_STR;
							continue;
						} else if (text.charAt(textIndex + 1) != '/'// "<'数字>"
								&& text.charAt(textIndex + 2) == '>') {
							if (elementStr.length() > 0) {
								drawType = Tools.addToByteArr(drawType,
										DRAW_STR);
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor };
								newTextInfoVc.addElement(info);
								elementStr.delete(0, elementStr.length());
							}
							elementColor = color[Tools.str2int(text.substring(
									textIndex + 1, textIndex + 2)) - 1];
														
							nextDrawType = DRAW_STR;
							textIndex += 2;// 越过这个关键字符
							continue;
						} else if (text.charAt(textIndex + 2) == '-'// "<'数字'-'数字'>"
								&& text.charAt(textIndex + 4) == '>') {
							if (elementStr.length() > 0) {
								drawType = Tools.addToByteArr(drawType,
										DRAW_STR);
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor };
								newTextInfoVc.addElement(info);
								elementStr.delete(0, elementStr.length());
							}
							elementColor = color[Tools.str2int(text.substring(
									textIndex + 1, textIndex + 2)) - 1];
							elementOuterColor = color[Tools.str2int(text
									.substring(textIndex + 3, textIndex + 4)) - 1];
							nextDrawType = DRAW_OUT_COLOR_STR;
							textIndex += 4;// 越过这个关键字符
							continue;
						} else if (text.substring(textIndex + 1, textIndex + 4)
								.equals("img")
								&& text.charAt(textIndex + 4) == '>') {//"<img>"
							if (elementStr.length() > 0) {
								drawType = Tools.addToByteArr(drawType,
										DRAW_STR);
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor };
								newTextInfoVc.addElement(info);
								elementStr.delete(0, elementStr.length());
							}
							textIndex += 4;
							nextDrawType = DRAW_IMG;
							continue;
						} else if (text.substring(textIndex + 1, textIndex + 5)
								.equals("img1")
								&& text.charAt(textIndex + 5) == '>') {//"<img1>"
							if (elementStr.length() > 0) {
								drawType = Tools.addToByteArr(drawType,
										DRAW_STR);
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor };
								newTextInfoVc.addElement(info);
								elementStr.delete(0, elementStr.length());
							}
							textIndex += 5;
							nextDrawType = DRAW_IMG_BLOCK;
							continue;
						} else if (text.substring(textIndex + 1, textIndex + 3)
								.equals("av")
								&& text.charAt(textIndex + 3) == '>') {
							if (elementStr.length() > 0) {
								drawType = Tools.addToByteArr(drawType,
										DRAW_STR);
								newTextVc.addElement(elementStr.toString());
								elementW = (short) Tools.myFont
										.stringWidth(elementStr.toString());
								elementH = (short) Tools.FONT_ROW_SPACE;
								int[] info = { maxTextRow, elementW,
										elementH, elementColor };
								newTextInfoVc.addElement(info);
								elementStr.delete(0, elementStr.length());
							}
							textIndex += 3;
							nextDrawType = DRAW_ANI;
							continue;
						}
						// 无法识别的'<'直接略过
						continue;
					}
					// 取得字符宽度
					byte curCharW = (byte) Tools.myFont
							.charWidth(text.charAt(textIndex));
					// Only text runs use up width character by character; images and animations
					// are measured once, as whole elements, at '</>'.
					if (nextDrawType == DRAW_STR
							|| nextDrawType == DRAW_OUT_COLOR_STR) {
						lineW += curCharW;
					}
					elementStr.append(text.charAt(textIndex));
					// On overflow, the character that crossed slipwidth is dropped from the run,
					// the run is emitted on the current row, and a new row begins; textIndex--
					// makes the loop read that character again on the new row. Example: lineW 96
					// with slipwidth 100 and a 12-pixel glyph emits the run and starts the next
					// row with that glyph.
					if (lineW > slipwidth) {// 如果换行

						short prevLineW = (short) (lineW - curCharW);
						elementStr.deleteCharAt(elementStr.length() - 1);
						if (nextDrawType == DRAW_OUT_COLOR_STR) {
							drawType = Tools.addToByteArr(drawType,
									DRAW_OUT_COLOR_STR);
						} else {
							drawType = Tools.addToByteArr(drawType, DRAW_STR);
						}
						newTextVc.addElement(elementStr.toString());
						elementW = (short) Tools.myFont
								.stringWidth(elementStr.toString());
						elementH = (short) Tools.FONT_ROW_SPACE;
						int[] info = { maxTextRow, elementW, elementH,
								elementColor, elementOuterColor };
						newTextInfoVc.addElement(info);
						// ---------------------换行处理--------------------
						maxTextRow++;
						anchorTypeOfRows = Tools.addToByteArr(anchorTypeOfRows,
								anchorType);
						lineW = 0;// 空回原值

						elementStr.delete(0, elementStr.length());
						textIndex--;
						continue;
					}
				}
				// 处理最后一行
				if (lineW > 0 && elementStr.length() > 0) {
					// Text left over at the end of the piece becomes the row's last element, and
					// the row's alignment is recorded.
					if (nextDrawType == DRAW_OUT_COLOR_STR) {
						drawType = Tools.addToByteArr(drawType,
								DRAW_OUT_COLOR_STR);
					} else {
						drawType = Tools.addToByteArr(drawType, DRAW_STR);
					}
					newTextVc.addElement(elementStr.toString());
					elementW = (short) Tools.myFont.stringWidth(elementStr
							.toString());
					elementH = (short) Tools.FONT_ROW_SPACE;
					int[] info = { maxTextRow, elementW, elementH,
							elementColor, elementOuterColor };
					newTextInfoVc.addElement(info);
					anchorTypeOfRows = Tools.addToByteArr(anchorTypeOfRows,
							anchorType);

				}
			}// 下一行

			// 追置新元素
			if (newTextVc.size() > 0) {
				// Copying the local vectors in the same order keeps newTexts, newTextInfos and
				// drawTypes index-aligned.
				if (newTexts == null) {
					newTexts = new Vector();
				}
				for (int i = 0; i < newTextVc.size(); i++) {
					newTexts.addElement(newTextVc.elementAt(i));
				}
			}
			if (newTextInfoVc.size() > 0) {
				for (int i = 0; i < newTextInfoVc.size(); i++) {
					newTextInfos = Tools.addToIntArr2(newTextInfos,
							(int[]) newTextInfoVc.elementAt(i));
				}
			}
			for (int i = 0; drawType != null && i < drawType.length; i++) {
				drawTypes = Tools.addToByteArr(drawTypes, drawType[i]);

			}
		}// 原文存在
	}// 函数结束

	/**
	 * Paints every element whose row is currow, left to right from (x, y), centring each one
	 * vertically within the height of the row's tallest element. Right alignment shifts the row by
	 * widthOfView minus the row width, centre alignment by half of that; a 120-pixel row in a
	 * 200-pixel view centred starts 40 pixels in. Each element moves the pen by its stored width,
	 * so a DRAW_SPACE or unknown kind still leaves its gap.
	 */
	public void drawColorText(Graphics g, int currow, int x, int y,
			int anchorType) {
		short startx = (short) x;
		int starty = y;
		short rowW = getRowW(currow);
		if (anchorType == RIGHT_ANCHOR) {
			startx += widthOfView - rowW;
		} else if (anchorType == HCENTER_ANCHOR) {
			startx += (widthOfView - rowW) / 2;
		}

		// All elements are scanned for each row drawn, so painting n rows costs n passes over the
		// whole store.
		for (int i = 0; newTextInfos != null && i < newTextInfos.length; i++) {
			int row = newTextInfos[i][0];
			if (currow == row) {// 属于当前行
				short maxRowH = getRowH(row);
				short elementW = (short) newTextInfos[i][1];
				if (drawTypes[i] == DRAW_STR) {// 表示显示文本
					int elementColor = newTextInfos[i][3];
					g.setColor(elementColor);
					// 0x14 is Graphics.TOP | Graphics.LEFT, so the string's top-left corner sits
					// at the computed point.
					g
							.drawString((String) newTexts.elementAt(i),
									startx, starty
											+ (maxRowH - Tools.FONT_ROW_SPACE)
											/ 2, 0x14);

				} else if (drawTypes[i] == DRAW_OUT_COLOR_STR) {// 表示显示描边文字
					int elementColor = newTextInfos[i][3];
					int elementOuterColor = newTextInfos[i][4];
					Tools.drawFontWithShadow(g, (String) newTexts
							.elementAt(i), startx, starty
							+ (maxRowH - Tools.FONT_ROW_SPACE) / 2,
							elementColor, elementOuterColor, 0x14);

				} else if (drawTypes[i] == DRAW_IMG) {// DRAW_IMG 表示显示多颜色buffer
					Image img = (Image) newTexts.elementAt(i);
					if (img != null) {
						g.drawImage(img, startx, starty
								+ (maxRowH - img.getHeight()) / 2, 0x14);
					}

				} else if (drawTypes[i] == DRAW_IMG_BLOCK) {// DRAW_IMG_BLOCK
																	// 表示显示7色buffer
					Image img = (Image) newTexts.elementAt(i);
					// For a single tile, the stored width and height are the clip size, and entry
					// 3 is the tile index passed to Tools.drawClipImg.
					byte clipW = (byte) newTextInfos[i][1];
					byte clipH = (byte) newTextInfos[i][2];
					byte index = (byte) newTextInfos[i][3];
					Tools.drawClipImg(g,img, clipW, clipH, index, startx, y
							+ (maxRowH - clipH) / 2, 0x14);
				} else if (drawTypes[i] == DRAW_ANI) {// 表示显示动画
					Animate ani = (Animate) newTexts.elementAt(i);
					ani.setPosition(startx, starty
							+ (maxRowH - newTextInfos[i][2]) / 2);
					ani.paint(g);
					// The animation moves to its next frame only when SceneCanvas.self.threadStep
					// is even.
					if (SceneCanvas.self.threadStep % 2 == 0) {
						ani.nextFrame(true);
					}
				} else if (drawTypes[i] == DRAW_IMG_ARR) {// Image[]，多颜色
					// The images of an array are placed side by side; null entries are skipped and
					// take no space.
					Image[] imgArr = (Image[]) newTexts.elementAt(i);
					short imgArrLen = 0;
					for (byte j = 0; imgArr != null && j < imgArr.length; j++) {
						if (imgArr[j] != null) {
							g.drawImage(imgArr[j], startx + imgArrLen, starty
									+ (maxRowH - imgArr[j].getHeight()) / 2,
									0x14);
							imgArrLen += imgArr[j].getWidth();// 累计已绘制宽度
						}
					}
				} else if (drawTypes[i] == DRAW_IMG_BLOCK_ARR) {// Image[]，7色
					Image img = (Image) newTexts.elementAt(i);
					// This uses the layout built by addOneRow: entries 3 and 4 hold the clip width
					// and height, and entries from 5 on hold 1-based tile indexes, hence index -
					// 1.
					byte clipW = (byte) newTextInfos[i][3];
					byte clipH = (byte) newTextInfos[i][4];
					short imgArrLen = 0;
					for (byte j = 5; newTextInfos[i].length > 5
							&& j < newTextInfos[i].length; j++) {
						byte index = (byte) newTextInfos[i][j];//索引从1开始
						Tools.drawClipImg(g, img, clipW, clipH, index - 1, startx + imgArrLen,
								starty + (maxRowH - clipH) / 2, 0x14);
						imgArrLen += clipW;
					}
				} else {// 其他类型不绘制
					byte unknownType = drawTypes[i];
				}
				startx += elementW;// 改变起点坐标
			} // 主循环体
		}// 主循环体
	}//drawColorText

	/**
	 * A value of -1 keeps each row's own alignment from anchorTypeOfRows.
	 */
	public void drawScrollText(Graphics g, int scrollType) {
		drawScrollText(g, scrollType,-1);
	}
	
	/**
	 * Draws the text clipped to the view and moves an automatic marquee one step per call. Any
	 * non-zero scrollType lays all rows end to end on one line and scrolls left; zero stacks the
	 * rows and scrolls up. In vertical mode a non-negative setAllAnchorType overrides every row's
	 * alignment. The caller's clip is saved first and restored at the end.
	 */
	public void drawScrollText(Graphics g, int scrollType,int setAllAnchorType) {
		// Each cycle waits 8 calls, moves 2 pixels per call until the end is visible, waits 8 more
		// calls, then jumps back to offset 0. For example, text 100 pixels tall in a 60-pixel view
		// takes 20 moving calls.
		maxScrollDelay = 8;//延迟
		byte speed_move = 2;//速度

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, widthOfView, heightOfView);
		}
		g.setClip(x, y, widthOfView, heightOfView);

		if (scrollType != 0) {// 水平滚动
			
			short totalLine = getTextTotalRows();
			short strW = 0;
			for (int i = 0; i <totalLine; i++) {
				drawColorText(g, i, x + strW + scrollXOffset,y, 0);
				strW += getRowW(i);
			}

			// Reaching the end resets scrollDelay, so the pause at the far end counts from zero in
			// the else branch.
			if (scrollXOffset + strW > widthOfView) {// 可以进行滚动操作
				if (scrollDelay < maxScrollDelay) {
					scrollDelay++;
				} else {
					scrollXOffset -= speed_move;
					if (scrollXOffset + strW <= widthOfView) {// 滚动到底部了
						scrollDelay = 0;// 重置延时变量
					}
				}
			} else {// 不需要滚动也要在顶部延时
				if (scrollDelay < maxScrollDelay) {
					scrollDelay++;
				} else {
					// Only after the end pause does the offset snap back to 0, and zeroing
					// scrollDelay restarts the pause at the start. Text that never needs scrolling
					// keeps offset 0, and its delay only counts up to the cap.
					if ((scrollXOffset) < 0) {
						scrollXOffset = 0;
						scrollDelay = 0;
					}
				}
			}
		}
		else {// 垂直滚动
			
			short totalLine = getTextTotalRows();
			short curTextH = 0;
			for (int i = 0; i < totalLine; i++) {
				short rowH = getRowH(i);
				int anchorType =0;
				if(setAllAnchorType<0){
					if (anchorTypeOfRows !=null && i < anchorTypeOfRows.length) {
						anchorType = anchorTypeOfRows[i];
					}
				}else{
					anchorType = setAllAnchorType;
				}
				// A row is drawn only if it can reach a band one row taller than the view on each
				// side; the clip hides any part outside the view.
				if ((scrollYOffset+curTextH)> -rowH
						&& (scrollYOffset+curTextH) <heightOfView +rowH) {
					drawColorText(g, i,x,y +scrollYOffset+ curTextH,anchorType);
				}
				curTextH += rowH;
			}

			if ((scrollYOffset) + getTextH() > heightOfView) {// 可以进行滚动操作
				if (scrollDelay < maxScrollDelay) {
					scrollDelay++;
				} else {
					scrollYOffset -= speed_move;
					if ((scrollYOffset) + getTextH() <= heightOfView) {// 滚动到底部了
						scrollDelay = 0;// 重置延时变量
					}
				}
			} else {// 不需要滚动也要在顶部延时
				if (scrollDelay < maxScrollDelay) {
					scrollDelay++;
				} else {
					if ((scrollYOffset) < 0) {
						scrollYOffset = 0;
						scrollDelay = 0;
					}
				}
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Row width is the sum of the widths of the row's elements; a 40-pixel string and a 16-pixel
	 * image give 56, and a row with no elements gives 0.
	 */
	public short getRowW(int rowIndex) {
		short rowW = 0;
		for (short i = 0; newTextInfos != null && i < newTextInfos.length; i++) {
			int row = newTextInfos[i][0];
			if (row == rowIndex) {// 属于当前行
				rowW += newTextInfos[i][1];
			}
		}
		return rowW;
	}

	/**
	 * A row with no elements has height 0.
	 */
	public short getRowH(int rowIndex) {
		short rowH = 0;
		for (short i = 0; newTextInfos != null && i < newTextInfos.length; i++) {
			int row = newTextInfos[i][0];
			short elementH = (short) newTextInfos[i][2];
			if (row == rowIndex) {// 属于当前行
				// 该行高为该行所有元素里最大高度的元素高度
				if (rowH < elementH)
					rowH = elementH;
			}
		}
		return rowH;
	}

	/**
	 * Adds the height of every row; each getRowH call scans all elements, so the cost grows with
	 * rows times elements.
	 */
	public short getTextH() {
		short h = 0;
		for (short i = 0; i < getTextTotalRows(); i++) {
			h += getRowH(i);
		}
		return h;
	}

	public short getMaxRowH() {
		short h = 0;
		for (short i = 0; i < getTextTotalRows(); i++) {
			short curRowH = getRowH(i);
			if (h < curRowH) {
				h = curRowH;
			}

		}
		return h;
	}

	/**
	 * Once any element exists, this is maxTextRow + 1, otherwise 0; an empty instance reports no
	 * rows even though maxTextRow starts at 0.
	 */
	public short getTextTotalRows() {
		return (short) ((newTexts != null && newTexts.size() > 0) ? maxTextRow + 1
				: 0);
	}

	// 追加显示新行
	public void addText(String text, String lineDivStr, int color) {
		// Left alignment is the default.
		addText(text, lineDivStr, color, LEFT_ANCHOR);
	}

	/**
	 * Wraps at the widthOfView in effect now; a null text adds nothing.
	 */
	public void addText(String text, String lineDivStr, int color,
			byte anchorType) {
		if (text != null) {
			slipColorText(text, lineDivStr, widthOfView, color, anchorType);
		}
	}

	public void addText(String[] text, String lineDivStr, int color) {
		addText(text, lineDivStr, color, LEFT_ANCHOR);
	}

	/**
	 * Each string goes through slipColorText separately, so each one starts on its own row below
	 * earlier content.
	 */
	public void addText(String[] text, String lineDivStr, int color,
			byte anchorType) {
		for (int k = 0; text != null && k < text.length; k++) {
			addText(text[k], lineDivStr, color, anchorType);
		}
	}

	/**
	 * The pending row built by the addElementOf methods: tempVc holds the drawables, and
	 * tempNewInfos and tempDrawTypes hold matching builder data, all index-aligned until addOneRow
	 * commits them.
	 */
	Vector tempVc = new Vector();
	int[][] tempNewInfos;
	byte[] tempDrawTypes;

	/**
	 * Commits the pending row centred.
	 */
	public void addOneRow() {
		addOneRow(HCENTER_ANCHOR);
	}
	
	public void addOneRow(byte anchorType) {
		addOneRow(tempVc, tempNewInfos, tempDrawTypes, anchorType);
	}

	/**
	 * Commits the pending elements as one unwrapped row. It starts a new row if content already
	 * exists and records one alignment for that row. Each element's builder data is rebuilt as
	 * {row, width, height, ...}; empty strings, null images and animations without a size are
	 * dropped. The temp fields are then nulled, so the next addElementOf call begins a fresh
	 * pending row.
	 */
	private void addOneRow(Vector vc, int[][] newInfos, byte[] dTypes,
			byte anchorType) {
		// With nothing pending, no row or alignment is added.
		if (vc == null || vc.size() <= 0 || dTypes == null) {
			return;
		}
		if (newTexts.size() > 0) {
			maxTextRow++;
		}
		anchorTypeOfRows = Tools.addToByteArr(anchorTypeOfRows, anchorType);
		for (short i = 0; i < vc.size(); i++) {
			if (dTypes[i] == DRAW_IMG) {// DRAW_IMG 表示显示多颜色buffer
				Image img = (Image) vc.elementAt(i);
				if (img != null) {
					newTexts.addElement(img);
					newTextInfos = Tools.addToIntArr2(newTextInfos, new int[] {
							maxTextRow, img.getWidth(), img.getHeight() });
					drawTypes = Tools.addToByteArr(drawTypes, DRAW_IMG);
				}
			} else if (dTypes[i] == DRAW_IMG_BLOCK) {// DRAW_IMG_BLOCK 表示显示7色buffer
				Image img = (Image) vc.elementAt(i);
				if (img != null) {
					newTexts.addElement(img);
					// Builder data {clipW, clipH, index} becomes {row, clipW, clipH, index}, the
					// layout drawColorText reads for tiles.
					newTextInfos = Tools.addToIntArr2(newTextInfos, new int[] {
							maxTextRow, newInfos[i][0], newInfos[i][1],
							newInfos[i][2] });
					drawTypes = Tools.addToByteArr(drawTypes, DRAW_IMG_BLOCK);
				}
			} else if (dTypes[i] == DRAW_STR) {// DRAW_STR 表示显示文字
				String st = (String) vc.elementAt(i);
				if (!"".equals(st)) {
					newTexts.addElement(st);
					newTextInfos = Tools.addToIntArr2(newTextInfos, new int[] {
							maxTextRow, Tools.myFont.stringWidth(st),
							Tools.FONT_ROW_SPACE, newInfos[i][0] });
					drawTypes = Tools.addToByteArr(drawTypes, DRAW_STR);
				}
			} else if (dTypes[i] == DRAW_OUT_COLOR_STR) {// DRAW_OUT_COLOR_STR
															// 表示显示描边文字
				String st = (String) vc.elementAt(i);
				if (!"".equals(st)) {
					newTexts.addElement(st);
					newTextInfos = Tools.addToIntArr2(newTextInfos, new int[] {
							maxTextRow, Tools.myFont.stringWidth(st),
							Tools.FONT_ROW_SPACE, newInfos[i][0],
							newInfos[i][1] });
					drawTypes = Tools.addToByteArr(drawTypes, DRAW_OUT_COLOR_STR);
				}
			} else if (dTypes[i] == DRAW_IMG_ARR) {// Image[],多颜色
				Image[] imgArr = (Image[]) vc.elementAt(i);
				if (imgArr != null) {
					short imgArrLen = 0;
					short imgArrMaxH = 0;
					for (int j = 0; j < imgArr.length; j++) {
						// A w_area of 0 sums the image widths; any other value becomes the width,
						// so w_area 50 reserves 50 pixels whatever the images measure. The height
						// is that of the tallest image.
						if (newInfos[i][0] == 0) {
							imgArrLen += imgArr[j].getWidth();
						} else {
							imgArrLen = (short) newInfos[i][0];
						}
						if (imgArrMaxH < imgArr[j].getHeight()) {
							imgArrMaxH = (short) imgArr[j].getHeight();
						}
					}
					newTexts.addElement(imgArr);
					newTextInfos = Tools.addToIntArr2(newTextInfos, new int[] {
							maxTextRow, imgArrLen, imgArrMaxH });
					drawTypes = Tools.addToByteArr(drawTypes, DRAW_IMG_ARR);

				}
			} else if (dTypes[i] == DRAW_IMG_BLOCK_ARR) {// Image[],7色
				Image img = (Image) vc.elementAt(i);
				if (img != null) {
					newTexts.addElement(img);
					// Builder data {area, clipW, clipH, i1..in} becomes {row, area, clipH, clipW,
					// clipH, i1..in}. Entries 1 and 2 serve getRowW and getRowH, and entries from
					// 3 on match what drawColorText reads.
					int[] tempArr = new int[newInfos[i].length + 3 - 1];
					tempArr[0] = maxTextRow;
					tempArr[1] = newInfos[i][0];
					tempArr[2] = newInfos[i][2];
					System.arraycopy(newInfos[i], 1, tempArr, 3,
							newInfos[i].length - 1);
					newTextInfos = Tools.addToIntArr2(newTextInfos, tempArr);
					drawTypes = Tools.addToByteArr(drawTypes, DRAW_IMG_BLOCK_ARR);
				}
			} else if (dTypes[i] == DRAW_SPACE) {// 不需要显示什么
				// A space keeps a null drawable and zero height, so it adds width to the row
				// without changing the row's height.
				newTexts.addElement(null);
				newTextInfos = Tools.addToIntArr2(newTextInfos, new int[] {
						maxTextRow, newInfos[i][0], 0 });
				drawTypes = Tools.addToByteArr(drawTypes, DRAW_SPACE);
			} else if (dTypes[i] == DRAW_ANI) {// Animate
				Animate ani = (Animate) vc.elementAt(i);
				if (ani != null) {
					short[] maxSize = null;
					if (ani != null) {
						maxSize = ani.getMaxSize();
					}
					if (maxSize != null) {
						newTexts.addElement(ani);
						newTextInfos = Tools.addToIntArr2(newTextInfos,
								new int[] { maxTextRow, maxSize[2], maxSize[3] });
						drawTypes = Tools.addToByteArr(drawTypes, DRAW_ANI);
					}
				}
			}
		}
		tempVc = null;
		tempNewInfos = null;
		tempDrawTypes = null;
	}

	// Image[],多颜色
	public void addElementOfImageArr(Image[] imgArr, int w_area) {
		// Queues an image strip for the pending row; with w_area 0, addOneRow uses the summed
		// image widths.
		if (imgArr != null) {
			if (tempVc == null) {
				tempVc = new Vector();
				tempNewInfos = null;
				tempDrawTypes = null;
			}
			tempVc.addElement(imgArr);
			tempNewInfos = Tools.addToIntArr2(tempNewInfos,
					new int[] { w_area });
			tempDrawTypes = Tools.addToByteArr(tempDrawTypes, DRAW_IMG_ARR);
		}
	}

	// Image[],7色
	public void addElementOfImageBlock_Arr(Image img, int clipW, int clipH,
			short[] clipIndexArr, int w_area) {
		// Queues tiles cut from one image. The stored area is clipW times the tile count unless
		// w_area is non-zero, so 3 tiles 10 pixels wide reserve 30 pixels. Tile indexes are
		// treated as 1-based when drawn.
		if (img != null && clipIndexArr != null) {
			if (tempVc == null) {
				tempVc = new Vector();
				tempNewInfos = null;
				tempDrawTypes = null;
			}
			tempVc.addElement(img);
			int[] tempArr = new int[clipIndexArr.length + 3];
			tempArr[0] = (w_area == 0 ? clipW * clipIndexArr.length : w_area);
			tempArr[1] = clipW;
			tempArr[2] = clipH;
			for (short i = 0; i < clipIndexArr.length; i++) {
				tempArr[i + 3] = clipIndexArr[i];
			}
			tempNewInfos = Tools.addToIntArr2(tempNewInfos, tempArr);
			tempDrawTypes = Tools
					.addToByteArr(tempDrawTypes, DRAW_IMG_BLOCK_ARR);
		}
	}

	/**
	 * Queues one tile; a negative clipIndex queues nothing.
	 */
	public void addElementOfImageBlock(Image img, int clipW, int clipH,
			int clipIndex) {// 多颜色
		if (img != null && clipIndex >= 0) {
			if (tempVc == null) {
				tempVc = new Vector();
				tempNewInfos = null;
				tempDrawTypes = null;
			}
			tempVc.addElement(img);
			tempNewInfos = Tools.addToIntArr2(tempNewInfos, new int[] { clipW,
					clipH, clipIndex });
			tempDrawTypes = Tools.addToByteArr(tempDrawTypes, DRAW_IMG_BLOCK);
		}
	}

	/**
	 * The queued size is not used by addOneRow, which reads the size from the image itself.
	 */
	public void addElementOfImage(Image img) {// 多颜色
		if (img != null) {
			if (tempVc == null) {
				tempVc = new Vector();
				tempNewInfos = null;
				tempDrawTypes = null;
			}
			tempVc.addElement(img);
			tempNewInfos = Tools.addToIntArr2(tempNewInfos, new int[] {
					img.getWidth(), img.getHeight() });
			tempDrawTypes = Tools.addToByteArr(tempDrawTypes, DRAW_IMG);
		}
	}

	/**
	 * The colour is the only builder data; width and height are measured with Tools.myFont when
	 * the row is committed.
	 */
	public void addElementOfStr(String st, int color) {
		if (st != null) {
			if (tempVc == null) {
				tempVc = new Vector();
				tempNewInfos = null;
				tempDrawTypes = null;
			}
			tempVc.addElement(st);
			tempNewInfos = Tools.addToIntArr2(tempNewInfos, new int[] { color });
			tempDrawTypes = Tools.addToByteArr(tempDrawTypes, DRAW_STR);
		}
	}

	public void addElementOfOutColorStr(String st, int color, int outColor) {
		if (st != null) {
			if (tempVc == null) {
				tempVc = new Vector();
				tempNewInfos = null;
				tempDrawTypes = null;
			}
			tempVc.addElement(st);
			tempNewInfos = Tools.addToIntArr2(tempNewInfos, new int[] { color,
					outColor });
			tempDrawTypes = Tools
					.addToByteArr(tempDrawTypes, DRAW_OUT_COLOR_STR);
		}
	}

	/**
	 * Queues a gap of len pixels that draws nothing.
	 */
	public void addElementOfSpace(int len) {
		if (tempVc == null) {
			tempVc = new Vector();
			tempNewInfos = null;
			tempDrawTypes = null;
		}
		tempVc.addElement(null);
		tempNewInfos = Tools.addToIntArr2(tempNewInfos, new int[] { len });
		tempDrawTypes = Tools.addToByteArr(tempDrawTypes, DRAW_SPACE);
	}

	/**
	 * An animation carries no builder data; addOneRow reads its size from getMaxSize.
	 */
	public void addElementOfAni(Animate ani) {
		if (ani != null) {
			if (tempVc == null) {
				tempVc = new Vector();
				tempNewInfos = null;
				tempDrawTypes = null;
			}
			tempVc.addElement(ani);
			tempNewInfos = Tools.addToIntArr2(tempNewInfos, null);
			tempDrawTypes = Tools.addToByteArr(tempDrawTypes, DRAW_ANI);
		}
	}

	// 通过像素来翻页的函数//////////////////////
	public void drawTextByPixel(Graphics g) {
		// Draws with the scroll bar.
		drawTextByPixel(g,true);
	}

	/**
	 * When the text is taller than the view, draws all rows shifted by offInfoY, clipped to the
	 * view, with a scroll bar at the right edge; text that fits is drawn unclipped and unshifted.
	 * Afterwards the translation is undone and the clip is set to the full canvas size.
	 */
	public void drawTextByPixel(Graphics g,boolean isDrawScrollBar) {
		if (getTextTotalRows() <= 0) {
			return;
		}
		short allTextH = getTextH();
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, widthOfView, heightOfView);
		}
		if (allTextH > heightOfView) {
			g.setClip(x, y, widthOfView, heightOfView);
			// Translating by offInfoY moves every row, so rows are drawn at their unshifted y, and
			// the culling test below adds offInfoY itself.
			g.translate(0, offInfoY);
		}
		short curTextH = 0;
		for (short i = 0; i < getTextTotalRows(); i++) {
			short rowH = getRowH(i);
			int anchorType = 0;
			if (anchorTypeOfRows != null && i < anchorTypeOfRows.length) {
				anchorType = anchorTypeOfRows[i];
			}
			if ((offInfoY + curTextH) > -rowH
					&& (offInfoY + curTextH) < heightOfView) {
				drawColorText(g, i, x, y + curTextH, anchorType);
			}
			curTextH += rowH;
		}
		if (allTextH > heightOfView) {
			g.translate(0, -offInfoY);
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			if(isDrawScrollBar){
				// Thumb size and position are percentages: 300 pixels of text in a 100-pixel view
				// at offInfoY -100 give size 33 and position 50.
				MyTools.drawScrollBar(g, x + widthOfView, y, heightOfView,
					ScrollPan.scrollBarBackColor, ScrollPan.scrollBarFaceColor,
					heightOfView * 100 / allTextH, Math.abs(offInfoY) * 100
							/ (allTextH - heightOfView), 3);
			}
		}
	}

	public void upDownByPixel(int gameAction) {
		if (getTextTotalRows() <= 0) {
			return;
		}
		// The step is 16 pixels, or one font row if that is smaller; scrolling happens only when
		// the text is taller than the view.
		byte off = 16;
		if (Tools.FONT_ROW_SPACE < off) {
			off = (byte) Tools.FONT_ROW_SPACE;
		}
		short allTextH = getTextH();
		if (gameAction == Canvas.UP) {// 1
			if (allTextH > heightOfView) {
				offInfoY += off;
				if (offInfoY > 0)
					offInfoY = 0;
			}
		} else if (gameAction == Canvas.DOWN) {// 6
			if (allTextH > heightOfView) {
				offInfoY -= off;
				// The clamp stops the last row's bottom at the view's bottom; 300 pixels of text
				// in a 100-pixel view stop at -200.
				if (offInfoY < -(allTextH - heightOfView)) {
					offInfoY = -(allTextH - heightOfView);
				}
			}
		}
	}

	public boolean isTopPos() {
		if (getTextTotalRows() <= 0) {
			return true;
		}
		return offInfoY == 0;
	}

	/**
	 * True when there is no text, or when offInfoY has reached -(text height - view height); text
	 * that fits the view counts as at the bottom with offInfoY at 0.
	 */
	public boolean isBottomPos() {
		boolean bottom = true;
		if (getTextTotalRows() <= 0) {
			return bottom;
		}
		short allTextH = getTextH();
		if (offInfoY > -(allTextH - heightOfView)) {
			bottom = false;
		}
		return bottom;
	}

	// 通过页数来翻页的函数///////////////////////////////
	public void setTextPageCount() {
		// Splits rows into pages by height: a row that would push the running height past the view
		// starts the next page. For example, a 50-pixel view and four 20-pixel rows give starts
		// {0, 2} and two pages. Call this after all text is added, because drawTextByPage and
		// upDownByPage read its result.
		pageStartIndex = null;
		if (getTextTotalRows() > 0) {
			pageStartIndex = Tools.addToShortArr(pageStartIndex, (short) 0);
			short curTextH = 0;
			for (short i = 0; i < getTextTotalRows(); i++) {
				curTextH += getRowH(i);
				if (curTextH > heightOfView) {
					pageStartIndex = Tools
							.addToShortArr(pageStartIndex, (short) (i));
					curTextH = getRowH(i);
				}
			}
			maxPage = (byte) pageStartIndex.length;
		}
	}

	public void drawTextByPage(Graphics g) {
		drawTextByPage(g, -1 ,true);
	}

	public void drawTextByPage(Graphics g,boolean isDrawScrollBar) {
		drawTextByPage(g, -1 ,isDrawScrollBar);
	}
	public void drawTextByPage(Graphics g, int setAllAnchorType) {
		drawTextByPage(g,setAllAnchorType,true);
	}
	
	/**
	 * Draws the rows of curPage, from its start row up to the next page's start (or to the last
	 * row on the final page), stacked downward from y without clipping. A non-negative
	 * setAllAnchorType replaces every row's alignment. With more than one page and isDrawScrollBar
	 * set, it draws a page scroll bar, plus an arrow when SystemPan.viewTag equals
	 * SystemPan.view_tianfu.
	 */
	public void drawTextByPage(Graphics g, int setAllAnchorType,boolean isDrawScrollBar) {
		if (pageStartIndex != null) {
			if (Config.debug) {
				g.setColor(0xff0000);
				g.drawRect(x, y, widthOfView, heightOfView);
			}
			short curTextH = 0;
			short curPageEndIndex;
			if (curPage + 1 < pageStartIndex.length)
				curPageEndIndex = pageStartIndex[curPage + 1];
			else
				curPageEndIndex = getTextTotalRows();
			for (int i = pageStartIndex[curPage]; i < curPageEndIndex; i++) {
				int anchorType = 0;
				if(setAllAnchorType<0){
					if (anchorTypeOfRows != null && i < anchorTypeOfRows.length) {
						anchorType = anchorTypeOfRows[i];
					}
				}else{
					anchorType = setAllAnchorType;
				}
				drawColorText(g, i,x,y+curTextH,anchorType);
				curTextH += getRowH(i);
			}
		}
		if (maxPage > 1 && isDrawScrollBar) {
			if (SystemPan.viewTag == SystemPan.view_tianfu) {
				MyTools.arrow(g, x + widthOfView / 2,
						y, heightOfView, 3);
			}
			// Thumb size is 100/maxPage and position is curPage*100/(maxPage-1); the maxPage > 1
			// check keeps that divisor non-zero. With 4 pages on page 2, these are 25 and 66.
			MyTools.drawScrollBar(g, x + widthOfView,
					y, heightOfView, ScrollPan.scrollBarBackColor,
					ScrollPan.scrollBarFaceColor, 100 / maxPage, curPage
							* 100 / (maxPage - 1), 3);
		}
	}

	/**
	 * Moves one page up or down within 0..maxPage-1; it does nothing with a single page or before
	 * paging.
	 */
	public void upDownByPage(int gameAction) {
		if (maxPage <= 1 ) {
			return;
		}
		if (gameAction == Canvas.UP) {// 1
			if (curPage > 0)
				curPage--;
		} else if (gameAction == Canvas.DOWN) {// 6
			if (curPage < maxPage - 1)
				curPage++;
		}
	}

	public boolean isFirstPage() {
		return curPage <= 0;
	}

	/**
	 * Also true before paging, since curPage 0 is not less than maxPage - 1, which is then -1.
	 */
	public boolean isLastPage() {
		return curPage >= maxPage - 1;
	}
}

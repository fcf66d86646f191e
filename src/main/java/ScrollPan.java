/*
 * Shows a scrollable grid of selectable entries on an lcdui screen, such as menu labels,
 * equipment, goods, pearls, skills, Tgcc entries or battle-box rewards. Call setRowH_ColumnW first
 * and then setPanArea, which fits as many rows and columns as the area allows and stretches the
 * cells to fill it. Each add method grows the panItems array by one slot and usually sets a mode
 * flag; drawItem reads those flags to pick one renderer for every cell. itemAction moves
 * selectedIndex in response to directional game actions. paint moves firstRow so the selected row
 * stays in view, draws the visible cells and adds a scrollbar when the entries overflow. When a
 * selected cell's text is wider than its visible area, it scrolls sideways through scrollXOffset,
 * which updataScroll advances once per painted frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollPan {
	/**
	 * Values for the type field; when type is TYPE_MULTIE, the string and goods renderers add " x
	 * " and the amount to the label.
	 */
	static final byte TYPE_SINGLE = 0;
	static final byte TYPE_MULTIE = 1;
	private short x;
	private short y;
	private short width;
	private short height;
	/**
	 * Horizontal scroll state for the selected cell's text, shared by every renderer; itemAction
	 * sets scrollDelay and scrollXOffset to zero whenever the selection may change.
	 */
	private short scrollDelay;
	private short maxScrollDelay;
	private short scrollXOffset;
	/**
	 * Set by setRowH_ColumnW; setColumns later overwrites columnW so the columns fill the width.
	 */
	private short columnW;
	private short rowH;
	/**
	 * Index of the top visible row; paint changes it so the selected row stays on screen, and
	 * clearItem sets it back to 0.
	 */
	private short firstRow;
	/**
	 * These colours are static, so the instance setters below change the scrollbar colours of
	 * every pan at once.
	 */
	static int scrollBarBackColor = 0x360E0E;
	static int scrollBarFaceColor = 0xFFEB6C;
	ScrollPanItem[] panItems;
	/**
	 * -1 means nothing is selected; every getSelected... getter then returns its default value
	 * instead of an item.
	 */
	short selectedIndex = -1;
	private byte columns = 1;
	private byte rows = 1;
	boolean showSelect = true;
	/**
	 * setRows recalculates this value, so the initial 2 only matters until setPanArea runs.
	 */
	private short row_Space = 2;
	private short column_Space = 8;
	short distanceToLeftFrame = 6;
	private short distanceToTopFrame = 6;
	/**
	 * Mode flags set by the add methods and never reset by clearItem; drawItem checks them in a
	 * fixed order: battle box, Tgcc, skill, equip, goods, pearl, then the generic layout.
	 */
	private boolean isDrawGoods;
	private boolean isDrawEquip;
	private boolean isDrawPearl;
	/**
	 * No add method sets this flag, so drawBattleBox is used only when the caller sets it
	 * directly; addBattleBox... alone does not select that renderer.
	 */
	boolean isDrawBattleBox;
	private boolean isDrawSkill;
	private boolean isDrawTgcc;
	//装备图片相关
	Image eq_RoleArrBg;
	Image eq_EquipBg1;
	public static Image img_fullHole;
	public static Image img_emptyHole;
	Image emptyHole;
	Image emptyHole1;
	Image emptyHole2;
	Image fullHole;
	Image eq_RightIcon;
	boolean isdrawEquipType;
	private Image img_battleBox;
	public static Image img_eqBg;
	byte type;
	/**
	 * Set by the five-argument addItem; in the centred layout it hides the label and switches the
	 * selected cell to the previous image frame.
	 */
	private boolean isOnlyDrawImg;
	private boolean isDrawHorlEquip;
	/**
	 * Level-up star animations, created on first use by drawAvLvUpStar.
	 */
	private Animate[] avArr_lvUpStar;
	private Animate avArr_lvUpStar1;
	/**
	 * isHCENTER picks the centred image-and-label layout over drawStringItem; isVCENTER centres a
	 * list with fewer entries than rows vertically.
	 */
	boolean isHCENTER;
	boolean isVCENTER;
	Image sk_EquipBg;
	Image img_ItemBg;
	int img_ItemBgH;
	int img_ItemBgW;
	Image img_sysHomePage;
	int img_sysHomePageH;
	int img_sysHomePageW;

	/**
	 * Must run before setPanArea, which divides by columnW + column_Space and rowH + row_Space to
	 * count how many cells fit.
	 */
	public void setRowH_ColumnW(int columnw, int rowh) {
		columnW = (short) columnw;
		rowH = (short) rowh;
	}

	public void setPanArea(int x, int y, int w, int h) {
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) w;
		this.height = (short) h;
		// Example: width 200, scrollBarW 4, columnW 60, column_Space 8 gives (200-6-4)/68 = 2
		// columns; setColumns then widens columnW to (190-2*8)/2 = 87.
		setColumns((width - distanceToLeftFrame - MyTools.scrollBarW)
				/ (columnW + column_Space));
		// Example: height 100, rowH 20, row_Space 2 gives 94/22 = 4 rows; setRows then spreads the
		// spare space, so row_Space becomes (94-80)/4 = 3.
		setRows((height - distanceToTopFrame) / (rowH + row_Space));
	}

	public void setScrollBarFaceColor(int cor) {
		scrollBarFaceColor = cor;
	}

	public void setScrollBarBackColor(int cor) {
		scrollBarBackColor = cor;
	}

	/**
	 * Keeps columns at 1 or more, so paint, upItem and downItem never divide or step by zero;
	 * columnW is recalculated from the final count.
	 */
	private void setColumns(int col) {
		if (col >= 1) {
			this.columns = (byte) col;
		} else {
			this.columns = 1;
		}
		columnW = (short) ((width - distanceToLeftFrame - MyTools.scrollBarW - columns
				* column_Space) / columns);
	}

	/**
	 * Keeps rows at 1 or more; row_Space takes whatever height the rows leave over, and can go
	 * negative when rowH is too tall for a single row.
	 */
	private void setRows(int row) {
		if (row >= 1) {
			this.rows = (byte) row;
		} else {
			this.rows = 1;
		}
		row_Space = (short) ((height - distanceToTopFrame - rows * rowH) / rows);
	}

	public String getSelectedItemName() {
		// Every selected-item getter uses the same bounds check and returns null, 0 or 1 when
		// there is no valid selection or no items.
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].name
				: null;
	}

	public short getSelectedItemId() {
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].id
				: 0;
	}

	public ScrollPanItem getSelected() {
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex]
				: null;
	}

	public byte getSelectedItemEquipType() {
		// The fallback 1 does not equal 0, and drawEquip_Pan draws its marker icon only when
		// isBagEquip is 0.
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].isBagEquip
				: 1;
	}

	public Equip getSelectedItemEquip() {
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].eq
				: null;
	}

	public Pearl getSelectedPearl() {
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].pe
				: null;
	}

	public Item getSelectedGoods() {
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].goods
				: null;
	}

	public Skill getSelectedSkill() {
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].skill
				: null;
	}

	public Tgcc getSelectedTgcc() {
		return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].tgcc
				: null;
	}

	public int getSize() {
		// An empty pan holds null rather than a zero-length array, so this is the null-safe count.
		return panItems != null ? panItems.length : 0;
	}

	/**
	 * Each add copies the whole array into a new one that is one slot longer, so adding n items
	 * costs O(n²) copying; the new item always goes in the last slot.
	 */
	public void addItem(String name, Image img, int cW, int cH, int index) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(name, img, cW, cH, index, 0, 0, 0);
		isOnlyDrawImg = true;
	}

	/**
	 * Sets no mode flag, so unless another flag is already set these items use the generic layout
	 * in drawItem.
	 */
	public void addItem(String name, Image img, int cW, int cH, int index, int num, int amount, int color) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(name, img, cW, cH, index, num, amount, color);
	}

	/**
	 * isBagEquip is stored per item; drawEquip_Pan draws eq_RightIcon beside items whose value is
	 * 0.
	 */
	public void addEquip(Equip eq, byte isBagEquip) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(eq);
		panItems[(panItems.length - 1)].isBagEquip = isBagEquip;
		isDrawEquip = true;
	}

	/**
	 * isEquip routes this entry to the equipment branch of drawBattleBox; type_battleBox picks
	 * which of the four box frames is shown.
	 */
	public void addBattleBoxEquip(Equip eq, byte type_battleBox) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(eq);
		panItems[(panItems.length - 1)].type_battleBox = type_battleBox;
		panItems[(panItems.length - 1)].isEquip = true;
	}

	public void addGoods(Item it) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(it);
		isDrawGoods = true;
	}

	public void addPearl(Pearl pe) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(pe);
		isDrawPearl = true;
	}

	/**
	 * Sets isGoods so drawBattleBox shows the goods icon with the name and remaining count.
	 */
	public void addBattleBoxGoods(Item it, byte type_battleBox) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(it);
		panItems[(panItems.length - 1)].type_battleBox = type_battleBox;
		panItems[(panItems.length - 1)].isGoods = true;
	}

	public void addSkill(Skill skill) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(skill);
		isDrawSkill = true;
	}

	public void addTgcc(Tgcc tgcc) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem(tgcc);
		isDrawTgcc = true;
	}

	/**
	 * The money value goes into the short amount field; drawBattleBox shows a money row only when
	 * amount is positive.
	 */
	public void addBattleBoxMoney(int getMoney, byte type_battleBox) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length + 1)];
			System.arraycopy(panItems, 0, tmp, 0, (panItems.length));
			panItems = tmp;
		}
		panItems[(panItems.length - 1)] = new ScrollPanItem();
		panItems[(panItems.length - 1)].amount = (short) getMoney;
		panItems[(panItems.length - 1)].type_battleBox = type_battleBox;
		panItems[(panItems.length - 1)].isMoney = true;
	}

	/**
	 * Moves later entries down one place and then drops the last slot, so an index at or past the
	 * end only removes the final entry; selectedIndex stays as it was.
	 */
	public void delItem(int index) {
		if (panItems != null) {
			for (int i = index; i < panItems.length - 1; i++) {
				panItems[i] = panItems[i + 1];
			}
			if (panItems.length > 1) {
				ScrollPanItem[] tmp = new ScrollPanItem[(panItems.length - 1)];
				System.arraycopy(panItems, 0, tmp, 0, tmp.length);
				panItems = tmp;
			} else {
				// Removing the only entry sets panItems back to null, so getSize reports 0.
				panItems = null;
			}
		}
	}

	/**
	 * Keeps selectedIndex, the mode flags and the scroll state; only the items and the grid layout
	 * are reset.
	 */
	public void clearItem() {
		panItems = null;
		columns = 1;
		rows = 1;
		firstRow = 0;
	}

	/**
	 * Returns true only when the selection is already on the last entry and loop is false, so the
	 * caller knows the edge was reached; with no items it does nothing and returns false.
	 */
	private boolean nextItem(boolean loop) {
		boolean result = false;
		if (panItems != null) {
			if (selectedIndex < panItems.length - 1) {
				selectedIndex++;
			} else {
				if (loop) {
					selectedIndex = 0;
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Mirror of nextItem: from index 0 it either wraps to the last entry or returns true to signal
	 * the edge.
	 */
	private boolean prevItem(boolean loop) {
		if (panItems != null) {
			if (selectedIndex > 0) {
				selectedIndex--;
			} else {
				if (loop) {
					selectedIndex = (short) (panItems.length - 1);
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Left and right step through the entries as one flat list, so moving right from the end of a
	 * row goes to the first cell of the next row.
	 */
	private boolean leftItem(boolean loop) {
		return prevItem(loop);
	}

	private boolean rightItem(boolean loop) {
		return nextItem(loop);
	}

	/**
	 * Example with 3 columns: index 4 goes to 1; index 2 is in the top row, so it steps back to 1;
	 * index 0 wraps to the end or returns true.
	 */
	private boolean upItem(boolean loop) {
		if (panItems != null) {
			if (selectedIndex >= columns) {
				selectedIndex -= columns;
			} else {
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					if (loop) {
						selectedIndex = (short) (panItems.length - 1);
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Example with 7 entries and 3 columns: index 3 goes to 6 because 3 < 4; index 5 cannot move
	 * down a full row, so it steps to 6; index 6 wraps to 0 or returns true.
	 */
	private boolean downItem(boolean loop) {
		boolean result = false;
		if (panItems != null) {
			if (selectedIndex < panItems.length - columns) {
				selectedIndex += columns;
			} else {
				if (selectedIndex + 1 <= panItems.length - 1) {
					selectedIndex++;
				} else {
					if (loop) {
						selectedIndex = 0;
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Clearing the scroll state first means the next selected cell's text starts unscrolled and
	 * waits out the full delay; the return value is true when a move hit an edge without wrapping.
	 */
	public boolean itemAction(int gameAction, boolean loop) {
		boolean result = false;
		scrollDelay = 0;
		scrollXOffset = 0;
		// game actions: 2 left, 5 right, 1 up, 6 down
		if (gameAction == 2) {
			result = leftItem(loop);
		} else if (gameAction == 5) {
			result = rightItem(loop);
		} else if (gameAction == 1) {
			result = upItem(loop);
		} else if (gameAction == 6) {
			result = downItem(loop);
		}
		return result;
	}

	public void paint(Graphics g) {
		if (Config.debug) {
			g.setColor(0x000000);
			g.drawRect(x, y, width, height);
		}
		short offY = 0;
		{
			if (isVCENTER) {//垂直居中获取y
				// Only a list shorter than the visible rows is centred. Example: height 100, 2
				// entries, rowH 20, row_Space 2 gives offY = (100-6-44)/2 = 25.
				if (getSize() < rows) {
					offY = (short) ((height - distanceToTopFrame - (getSize()) * (rowH + row_Space)) / 2);
				}
			}
		}
		// Scrolls up when the selected row is above the view and down when it is below it. Example
		// with 2 columns and 3 rows: selecting index 7 (row 3) while firstRow is 0 sets firstRow
		// to 1.
		if (selectedIndex / columns < firstRow) {
			firstRow = (short) (selectedIndex / columns);
		}
		if (selectedIndex / columns > firstRow + rows - 1) {
			firstRow = (short) (selectedIndex / columns - rows + 1);

		}
		// Draws at most rows*columns cells starting from firstRow; a cell's column comes from i %
		// columns and its row is counted from firstRow.
		for (int i = firstRow * columns; panItems != null && i < panItems.length && i < firstRow * columns + rows * columns; i++) {
			int startX = (x + distanceToLeftFrame);
			int startY = (y + distanceToTopFrame + offY);

			if (selectedIndex == i) {
				// With showSelect off, the selected cell is drawn like any other cell, but its
				// renderer still receives false, so its text does not scroll.
				if (showSelect) {
					drawItem(g, panItems[i],
							startX + (columnW + column_Space) * (i % columns),
							startY + ((i - firstRow * columns) / columns * (rowH + row_Space)), true);
				} else {
					drawItem(g, panItems[i],
							startX + (columnW + column_Space) * (i % columns),
							startY + ((i - firstRow * columns) / columns * (rowH + row_Space)), false);
				}
			} else if (selectedIndex != i) {
				drawItem(g, panItems[i],
						startX + (columnW + column_Space) * (i % columns),
						startY + ((i - firstRow * columns) / columns * (rowH + row_Space)), false);
			}
		}
		if (panItems != null) {
			// Rounds the entry count up to whole rows. Example: 7 entries in 3 columns is 3 rows.
			int totalRow = panItems.length / columns;
			if (panItems.length % columns != 0) {
				totalRow++;
			}
			if (totalRow > rows) {
				// Up and down arrows appear only in the listed SystemPan op states, in a shop, or
				// during equipment upgrade, and never in the goods-type-choice view; the scrollbar
				// itself shows whenever the rows overflow.
				if (SystemPan.viewTag != SystemPan.view_goods_type_choose && (SystemPan.opState == 4
						|| SystemPan.opState == 5 || SystemPan.opState == 6
						|| SystemPan.opState == 7 || SystemPan.opState == 9
						|| SystemPan.opState == 13 || SceneCanvas.self.game.shop != null
						|| SceneCanvas.self.game.gameState == Game.GAME_UP_EQUIP)) {
					MyTools.arrow(g, this.x + this.width / 2, this.y,
							this.height, 2);//上下箭头
				}
				// Thumb size is the visible share of the rows and thumb position is the selected
				// row as a percentage. Example: 3 rows of 5 gives 60; row 4 gives 4*100/4 = 100.
				// totalRow is at least 2 here, so the divisor is never zero.
				MyTools.drawScrollBar(g, x + width - MyTools.scrollBarW, y,
						height, ScrollPan.scrollBarBackColor, ScrollPan.scrollBarFaceColor,
						rows * 100 / totalRow, (selectedIndex / columns) * 100 / (totalRow - 1), 3);
			}
		}
	}

	/**
	 * Exactly one renderer draws each cell, chosen by the first mode flag that is set; with none
	 * set, the isHCENTER layout or drawStringItem is used.
	 */
	private void drawItem(Graphics g, ScrollPanItem item, int x, int y,boolean isSelected) {
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, columnW, rowH);
		}
		if (isDrawBattleBox) {
			drawBattleBox(g, item, x, y, isSelected);
		} else if (isDrawTgcc) {
			drawBattleTgccItem(g, item, x, y, isSelected);
		} else if (isDrawSkill) {
			drawBattleSkillItem(g, item, x, y, isSelected);
		} else if (isDrawEquip) {
			drawEquip_Pan(g, item, x, y, isSelected);
		} else if (isDrawGoods) {
			drawGoodsItem(g, item, x, y, isSelected);
		} else if (isDrawPearl) {
			drawPearlPan(g, item, x, y, isSelected);
		} else {
			if (isHCENTER) {
				if (isSelected) {
					SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
				}
				byte space = 2;
				String str = item.name;
				if (type == ScrollPan.TYPE_MULTIE) {
					str += " x " + item.amount;
				}
				// Centres the image, the gap and the label as one block. Example: columnW 100,
				// clipW 16, label 40 px wide gives offX = x + (100-58)/2 = x + 21.
				int offX = x
						+ (columnW - (item.clipW + space + Tools.myFont
						.stringWidth(str))) / 2;
				if (isOnlyDrawImg) {
					offX = x + (columnW - item.clipW) / 2;
				}
				if (item.img != null) {
					// Image-only lists draw the selected entry one frame before clipIndex, so the
					// image sheets are expected to keep a highlighted frame just before the normal
					// one.
					if (!isSelected || !isOnlyDrawImg) {
						Tools.drawClipImg(g, item.img, item.clipW, item.clipH,
								item.clipIndex, offX, y + (rowH - item.clipH) / 2,
								Graphics.LEFT | Graphics.TOP);
					} else if (isSelected && isOnlyDrawImg) {
						Tools.drawClipImg(g, item.img, item.clipW, item.clipH,
								item.clipIndex - 1, offX, y + (rowH - item.clipH) / 2,
								Graphics.LEFT | Graphics.TOP);
					}
				}
				if (!isOnlyDrawImg) {
					int strX = offX + item.clipW + space;
					//判断选中还是没选
					if (isSelected) {
						Tools.drawFontWithShadow(g, str, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0x9CFCFF, 0x01058D, Graphics.LEFT | Graphics.TOP);
					} else if (item.name.equals("购买银两") || item.name.equals("超值服务") || item.name.equals("随身商店") || item.name.equals("礼包奖励")) {
						Tools.drawFontWithShadow(g, str, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xFBFF01, 0xFE0000, Graphics.LEFT | Graphics.TOP);
					} else {
						Tools.drawFontWithShadow(g, str, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xFFFFFF, 0x000000, Graphics.LEFT | Graphics.TOP);
					}


				}
			} else {
				drawStringItem(g, item, x, y, isSelected);
			}
		}
	}

	/**
	 * Draws a long bar, then the optional clipped image, then the label; the selected row may
	 * scroll sideways when the content is too wide.
	 */
	private void drawStringItem(Graphics g, ScrollPanItem item, int x, int y,boolean isSelected) {
		//底图
		if (sk_EquipBg == null) {
			// This image is loaded only to read its height, so the long bar can sit at the bottom
			// of the row.
			sk_EquipBg = Pool.getImageFromPool("/sys/ui34.png", 0);
		}
		int x_curItem = x;
		int bar_h = sk_EquipBg.getHeight();
		SystemPan.drawLongBar(g, x - 5, (rowH + y - 2 - bar_h), columnW);


		//选中底图
		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x - 8, y, columnW + 8, rowH);
			// Only the selected cell takes the scroll offset; other cells stay aligned at x.
			x_curItem = x + scrollXOffset;
		}

		//2  装备和物品名的空隙长度
		final byte space = 2;
		//所有显示宽度
		int wMax_curItem = 0;
		if (item.img != null) {
			wMax_curItem += item.clipW + space;
		}
		String str = item.name;
		if (type == ScrollPan.TYPE_MULTIE) {
			str += " x " + item.amount;
			// In the Tgcc skill-setting view, the amount is shown as a level after " lv " instead
			// of as a count.
			if (SystemPan.viewTag == SystemPan.view_tgcc_setSkill) {
				str = item.name + " lv " + item.amount;
			}
		}
		wMax_curItem += Tools.myFont.stringWidth(str);
		// Content wider than columnW - 22 is clipped to that window and allowed to scroll;
		// narrower content drops the offset and is drawn in place.
		int wShow_curItem = (columnW - 22);
		if (wMax_curItem > wShow_curItem) {
			g.setClip(x + 8, y - 4, wShow_curItem, rowH);
		} else {
			x_curItem = x;
		}
		int x_name = x_curItem + 8;
		if (item.img != null) {
			int x_clipImg = x_curItem + space + 10;
			Tools.drawClipImg(g, item.img, item.clipW, item.clipH,
					item.clipIndex, x_clipImg, y + (rowH - item.clipH) / 2,
					Graphics.LEFT | Graphics.TOP);
			x_name = x_clipImg + item.clipW + space;
		}
		g.setColor(item.color);
		//判断选中还是没选
		if (isSelected) {
			// Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so each label's bottom edge sits 4 px
			// above the row's bottom.
			Tools.drawFontWithShadow(g, str, x_name, rowH + y - 4, 0xFFFC00, 0xDF0003, 36);
		} else if (SmsPan.buyFlyTimes >= 1 && str.equals("\u8ffd\u98ce\u4e4b\u529b\u8042\u98ce\u73e0")) {
			Tools.drawFontWithShadow(g, str, x_name, rowH + y - 4, 0x888888, 0, 36);
		} else if (SmsPan.dbExp[2] >= 3 && str.equals("多倍经验")) {
			Tools.drawFontWithShadow(g, str, x_name, rowH + y - 4, 0x888888, 0, 36);
		} else if (SmsPan.dbCimelia[2] >= 3 && str.equals("夺魄强化、战斗掉率三倍")) {
			Tools.drawFontWithShadow(g, str, x_name, rowH + y - 4, 0x888888, 0, 36);
		} else if (SmsPan.buyGTimes >= 1 && str.equals("战斗宝箱祝福")) {
			Tools.drawFontWithShadow(g, str, x_name, rowH + y - 4, 0x888888, 0, 36);
		} else if (SmsPan.addSkillLV && str.equals("福神附体")) {
			Tools.drawFontWithShadow(g, str, x_name, rowH + y - 4, 0x888888, 0, 36);
		} else {
			Tools.drawFontWithShadow(g, str, x_name, rowH + y - 4, 0xFFFFFF, 0, 36);
		}
		if (wMax_curItem > wShow_curItem) {
			// Restores a full-screen clip after drawing clipped text, so later drawing in the
			// frame is not cut off.
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if (Config.debug) {
			g.setColor(0x0ff);
			g.drawRect(x + 8, y - 4, wShow_curItem, rowH);
		}
		if (isSelected) {
			// Moves the marquee on by one step, and only for the selected cell, so scrolling runs
			// at one step per painted frame.
			updataScroll(wMax_curItem, wShow_curItem);
		}
	}

	/**
	 * Draws a skill name on the left and its MP cost as digit images on the right; an entry with
	 * no skill shows a fixed label instead.
	 */
	private void drawBattleSkillItem(Graphics g, ScrollPanItem item, int x,
									 int y, boolean isSelected) {
		int x_curItem = x;
		if (isSelected) {
			g.setColor(0x5266AA);
			g.fillRect(x, y, columnW + 2, rowH);
			SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
			x_curItem = x + scrollXOffset;
		}
		if (item.skill != null) {
			MyTools.loadNumberImg(1);
			MyTools.loadNumberImg(2);
			String name = Skill.getName(item.skill.number);
			int wMax_curItem = Tools.myFont.stringWidth(name) + 3;
			// Keeps room at the right for four num2 digits plus 10 px for the MP cost; the name
			// may scroll only inside the rest of the width.
			int wShow_curItem = columnW - (MyTools.num2W * 4 + 10);
			int totalLostMP = Skill.getMpOfUse(SceneCanvas.self.game.battle.curRole, item.skill.number, item.skill.level, (byte) 1);
			int color = 0xFEB830;
			// grey out when the current role lacks MP (statusData[5])
			if (SceneCanvas.self.game.battle.curRole.statusData[5] < totalLostMP && !SceneCanvas.self.game.eventManager.eventBattle) {
				color = 0x888888;
			}
			if (wMax_curItem > wShow_curItem) {
				g.setClip(x, y, wShow_curItem, rowH);
			} else {
				x_curItem = x;
			}
			g.setColor(color);
			g.drawString(name, x_curItem, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
			if (wMax_curItem > wShow_curItem) {
				g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			}
			if (Config.debug) {
				g.setColor(0x0ff);
				g.drawRect(x, y, wShow_curItem, rowH);
			}
			if (isSelected) {
				updataScroll(wMax_curItem, wShow_curItem);
			}
			int numX = x + wShow_curItem + 5;
			int numY = (rowH - MyTools.num2H) / 2 + y;
			// Anchor 36 (bottom-left) with numY + num2H puts the bottom of the digits at the
			// bottom of a num2H-tall box centred in the row.
			Tools.drawNumberImage(g, totalLostMP, numX, numY + MyTools.num2H, MyTools.num2, MyTools.num2W, MyTools.num2H, 36);
		} else {
			g.setColor(0xFEB830);
			g.drawString("攻击", x, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Draws a Tgcc name and its MP cost for the battle's current role; the entry is drawn only
	 * when getTgccSkills returns a non-null array.
	 */
	private void drawBattleTgccItem(Graphics g, ScrollPanItem item, int x,
									int y, boolean isSelected) {
		int x_curItem = x;
		if (isSelected) {
			g.setColor(0x5266AA);
			g.fillRect(x, y, columnW + 2, rowH);
			SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
			x_curItem = x + scrollXOffset;
		}
		if (item.tgcc != null) {
			MyTools.loadNumberImg(1);
			MyTools.loadNumberImg(2);
			Skill[] sks = item.tgcc.getTgccSkills(SceneCanvas.self.game.battle.curRole);
			if (sks != null) {
				int wMax_curItem = Tools.myFont.stringWidth(item.tgcc.name) + 3;
				// Reserves room for three num1 digits and three num2 digits, each group with 10 px
				// of padding, before the name's visible width.
				int wShow_curItem = columnW - (MyTools.num1W * 3 + 10) - (MyTools.num2W * 3 + 10);
				int totalLostMP = item.tgcc.getMpOfUse(SceneCanvas.self.game.battle.curRole);
				if (SceneCanvas.self.game.battle.curRole.statusData[5] < totalLostMP) {
				}
				if (wMax_curItem > wShow_curItem) {
					g.setClip(x, y, wShow_curItem, rowH);
				} else {
					x_curItem = x;
				}
				g.setColor(0xFEB830);
				g.drawString(item.tgcc.name, x_curItem, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
				if (wMax_curItem > wShow_curItem) {
					g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
				}
				if (Config.debug) {
					g.setColor(0x0ff);
					g.drawRect(x, y, wShow_curItem, rowH);
				}
				if (isSelected) {
					updataScroll(wMax_curItem, wShow_curItem);
				}
				int numX = columnW + x - MyTools.num2W * 3 - 10;
				int numY = (rowH - MyTools.num2H) / 2 + y;
				// Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so the cost ends at numX, three
				// num2 digits and 10 px in from the cell's right edge.
				Tools.drawNumberImage(g, totalLostMP, numX, numY + MyTools.num2H, MyTools.num2, MyTools.num2W, MyTools.num2H, 40);
			}
		}
	}

	/**
	 * Draws an optional framed icon and the goods name; the count shown is amount minus
	 * amount_battleUse.
	 */
	private void drawGoodsItem(Graphics g, ScrollPanItem item, int x, int y,boolean isSelected) {
		if (img_ItemBg == null) {
			img_ItemBg = Pool.getImageFromPool("/sys/ui34.png", 0);
		}
		int x_curItem = x;
		if (isSelected) {
			//选中底图
			SystemPan.drawSelectedFrame(g, x - 3, y - 1, columnW + 5 - 20, rowH);
			x_curItem = x + scrollXOffset;
		}
		byte space = 4;
		int set_x = x;
		if (item.goods != null) {
			short numberIndex = Item.getItemNumberIndex(item.goods.number);
			// A number that does not resolve to an index leaves the cell blank apart from the
			// selection frame.
			if (numberIndex >= 0) {
				Image icon = null;
				byte clipW = 0;
				byte clipH = 0;
				byte clipIndex = 0;
				if (Item.itemIcon != null) {
					byte iconNum = Item.itemIcon[numberIndex][0];
					icon = Equip.getIconImg(iconNum);
					clipW = Equip.getIconClipWH(iconNum)[0];
					clipH = Equip.getIconClipWH(iconNum)[1];
					// The second itemIcon column is one-based, so 1 is subtracted to get the frame
					// index.
					clipIndex = (byte) (Item.itemIcon[numberIndex][1] - 1);
				}
				int iconX;
				set_x += space;
				if (icon != null) {
					// Icons narrower or shorter than 16 px get a 16 px square box, otherwise the
					// box uses clipW. Example: a 12×12 icon is centred in a 16×16 box.
					int clip = clipW < 16 || clipH < 16 ? 16 : clipW;
					// Items of type 5 get a dark fill behind the icon before it is drawn.
					if (Item.itemType[numberIndex] == 5) {
						//item底图
						g.setColor(0x0F0A20);
						// Adding x_curItem - x applies the selected cell's scroll offset to the
						// position measured from set_x.
						g.fillRect(set_x + x_curItem - x, rowH / 2 + y - clip / 2, clip - 1, clip - 1);
					}
					iconX = set_x + x_curItem - x;
					Tools.drawClipImg(g, icon, clipW, clipH, clipIndex,
							iconX + clip / 2, y + rowH / 2, Graphics.HCENTER | Graphics.VCENTER);
					//item  边框出来的颜色
					g.setColor(0x09407E);
					g.drawRect(set_x + x_curItem - x, rowH / 2 + y - clip / 2, clip - 1, clip - 1);
					set_x += clip + space;
				}
				String str = Item.itemLib[numberIndex];
				if (type == ScrollPan.TYPE_MULTIE) {
					str += " x " + (item.goods.amount - item.goods.amount_battleUse);
				}
				int wMax_curItem = Tools.myFont.stringWidth(str) + 4;
				// Visible width is whatever is left of the column to the right of set_x, minus a
				// 10 px margin.
				int wShow_curItem = columnW - set_x + x - 10;
				if (wMax_curItem > wShow_curItem) {
					g.setClip(set_x, y, wShow_curItem, rowH);
				} else {
					x_curItem = x;
				}
				if (isSelected) {
					Tools.drawFontWithShadow(g, str, set_x + x_curItem - x, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xFBFF01, 0xFE0000, Graphics.LEFT | Graphics.TOP);
				} else {
					Tools.drawFontWithShadow(g, str, set_x + x_curItem - x, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP);
				}
				if (wMax_curItem > wShow_curItem) {
					g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
				}
				if (Config.debug) {
					g.setColor(0x0ff);
					g.drawRect(set_x, y, wShow_curItem, rowH);
				}
				if (isSelected) {
					updataScroll(wMax_curItem, wShow_curItem);
				}
			}
		}
	}


	/**
	 * Example with curW 120 and showW 100: wait 8 frames, then shift left 1 px a frame until the
	 * offset reaches -20 and reset the delay; then wait 8 frames, jump back to 0 and repeat. Text
	 * that fits never moves.
	 */
	private void updataScroll(int curW, int showW) {
		// The delay is set to 8 on every call, so the wait between phases is fixed at eight
		// painted frames.
		maxScrollDelay = 8;
		if (scrollXOffset + curW > showW) {
			if (scrollDelay < maxScrollDelay) {
				scrollDelay++;
			} else {
				scrollXOffset--;
				if (scrollXOffset + curW <= showW) {
					scrollDelay = 0;
				}
			}
		} else {
			if (scrollDelay < maxScrollDelay) {
				scrollDelay++;
			} else {
				if (scrollXOffset < 0) {
					scrollXOffset = 0;
					scrollDelay = 0;
				}
			}
		}
	}


	private void drawEquip_Pan(Graphics g, ScrollPanItem item, int x, int y,boolean isSelected) {
		// If any one of the six images is missing, all six are fetched again from the pool
		// together.
		if (eq_EquipBg1 == null ||
				eq_RoleArrBg == null ||
				emptyHole1 == null ||
				emptyHole2 == null ||
				fullHole == null || eq_RightIcon == null) {
			eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
			emptyHole1 = Pool.getImageFromPool("/sys/ui05b.png", 0);
			emptyHole2 = Pool.getImageFromPool("/sys/ui05b1.png", 0);
			fullHole = Pool.getImageFromPool("/sys/ui05c.png", 0);
			eq_EquipBg1 = Pool.getImageFromPool("/sys/ui34.png", 0);
			eq_RightIcon = Pool.getImageFromPool("/sys/ui23.png", 0);
		}
		if (img_ItemBg == null) {
			img_ItemBg = Pool.getImageFromPool("/sys/ui34.png", 0);
		}
		// img_ItemBgW is one third of the sheet's width; this method only stores these sizes.
		img_ItemBgW = img_ItemBg.getWidth() / 3;
		img_ItemBgH = img_ItemBg.getHeight();
		int x_curItem = x;
		int img_ItemBg_l = columnW;
		// Outside the goods-equip view, the goods-type-choice view and shops, each row gets a long
		// bar and the first empty-slot image; in those three contexts it gets the second slot
		// image and an icon instead.
		if (SystemPan.viewTag != SystemPan.view_goods_equip && SystemPan.viewTag != SystemPan.view_goods_type_choose && SceneCanvas.self.game.shop == null) {
			SystemPan.drawLongBar(g, x, rowH + y - eq_EquipBg1.getHeight(), img_ItemBg_l);
			emptyHole = emptyHole1;
		} else {
			emptyHole = emptyHole2;
		}
		if (isSelected) {
			if (SystemPan.viewTag != SystemPan.view_goods_equip && SystemPan.viewTag != SystemPan.view_goods_type_choose && SceneCanvas.self.game.shop == null) {
				SystemPan.drawSelectedFrame(g, x, y, columnW + 3, rowH + 4);
			} else {
				SystemPan.drawSelectedFrame(g, x, y, columnW + 3, rowH);
			}
			x_curItem = x + scrollXOffset;
		}



		byte space = 2;
		int wMax_curItem = space;
		int name_x = x_curItem + 15;
		int wShow_curItem = columnW - 25;
		int set_x = x + 15;
		// In the contexts that show an icon, the name and its clip window move 10 px right and the
		// window loses 10 px of width.
		if (SystemPan.viewTag == SystemPan.view_goods_equip || SystemPan.viewTag == SystemPan.view_goods_type_choose || SceneCanvas.self.game.shop != null) {
			name_x += 10;
			set_x += 10;
			wShow_curItem -= 10;
		}
		if (item.eq != null) {
			short numberIndex = Equip.getEqNumberIndex(item.eq.number);
			// Half the size difference between the empty and filled slot images, used to centre a
			// gem over its slot. Example: 12 px empty and 8 px filled gives 2.
			int empDifFull_w = (emptyHole.getWidth() - fullHole.getWidth()) / 2;
			int empDifFull_h = (emptyHole.getHeight() - fullHole.getHeight()) / 2;
			if (numberIndex >= 0) {
				byte clipIndex = 0;
				if (Equip.eqIconArr1 != null && (SystemPan.viewTag == SystemPan.view_goods_equip || SystemPan.viewTag == SystemPan.view_goods_type_choose || SceneCanvas.self.game.shop != null)) {
					byte iconNum = Equip.eqIconArr1[numberIndex][0];
					Image icon = Equip.getIconImg(iconNum);
					byte clipW = Equip.getIconClipWH(iconNum)[0];
					byte clipH = Equip.getIconClipWH(iconNum)[1];
					if (Equip.eqIconArr1[numberIndex].length > 1) {
						clipIndex = (byte) (Equip.eqIconArr1[numberIndex][1] - 1);
					}
					if (icon != null) {
						Tools.drawClipImg(g, icon, clipW, clipH, clipIndex,
								x + 2 + clipW / 2, y + rowH / 2, Graphics.HCENTER | Graphics.VCENTER);
						//item  边框出来的颜色
						g.setColor(0x09407E);
						g.drawRect(x + 2, rowH / 2 + y - clipH / 2, clipW - 1, clipH - 1);
					}
				}
				wMax_curItem = Tools.myFont.stringWidth(Equip.eqNameArr[numberIndex]) + 2;

				// trade type 3 hides the gem holes
				if ((SceneCanvas.self.game == null || SceneCanvas.self.game.shop == null || SceneCanvas.self.game.shop.tradeType != 3)
						&& item.eq.inAddData != null) {
					int i;
					for (i = 0; i < item.eq.inAddData.length; i++) {
						//空槽
						g.drawImage(emptyHole, columnW + x - emptyHole.getWidth() * item.eq.inAddData.length + emptyHole.getWidth() * i - 10, rowH + y - 4, 36);
					}
					for (i = 0; i < item.eq.inAddData.length; i++) {
						//宝石
						if(item.eq.inAddData[i]!=null){
							g.drawImage(fullHole, columnW + x - emptyHole.getWidth() * item.eq.inAddData.length + emptyHole.getWidth() * i + empDifFull_w - 10, rowH + y - 4 - empDifFull_h, 36);
						}
					}
					// Each slot takes its width plus the 2 px gap from the name's window. Example:
					// 3 slots of 10 px cost 36 px.
					wShow_curItem -= item.eq.inAddData.length * (emptyHole.getWidth() + space);
				}
				// 0x24 is the same bottom-left anchor as 36, so the marker sits 4 px left of the
				// cell's bottom-left corner.
				if (item.isBagEquip == 0){
					g.drawImage(eq_RightIcon, x - 4, rowH + y, 0x24);
				}
				if (wMax_curItem > wShow_curItem) {
					g.setClip(set_x, y, wShow_curItem, rowH);
				}
				if (SceneCanvas.self.game != null && SceneCanvas.self.game.shop != null
						&& SceneCanvas.self.game.shop.tradeType == 3) {
					Tools.drawFontWithShadow(g, Equip.eqNameArr[numberIndex], name_x, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xffffff, 0, Graphics.LEFT | Graphics.TOP);
				} else {
					// Only the replace-equipment view and the choose-role view check whether the
					// item can be used; it is checked against the current role or the first target
					// role, and a role that cannot use it greys the name.
					boolean isCanUse = true;
					if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {
						if (SystemPan.roles != null
								&& SystemPan.roles[SystemPan.roleIndex] != null
								&& !item.eq.isCanUse(
								SystemPan.roles[SystemPan.roleIndex])) {
							isCanUse = false;
						}
					} else if (SystemPan.viewTag == SystemPan.view_goods_choose_role_equip) {
						if (SystemPan.roles != null
								&& SceneCanvas.self.game.systemPan.targetRoleIndex != null
								&& SystemPan.roles[SceneCanvas.self.game.systemPan.targetRoleIndex[0]] != null
								&& !item.eq.isCanUse(
								SystemPan.roles[SceneCanvas.self.game.systemPan.targetRoleIndex[0]])) {
							isCanUse = false;
						}
					}
					if (isCanUse) {
						int color = 0xffffff;
						int colorFrame = 0x000000;
						// The first eqType value picks the name colour: 3 is magenta, 2 is green
						// and anything else is white.
						if (Equip.eqType[numberIndex][0] == 3) {
							color = 0xff00ff;
							colorFrame = 0;
						} else if (Equip.eqType[numberIndex][0] == 2) {
							color = 0x33CC00;
							colorFrame = 0;
						}
						Tools.drawFontWithShadow(g, Equip.eqNameArr[numberIndex], name_x, y + (rowH - Tools.FONT_ROW_SPACE) / 2, color, colorFrame, Graphics.LEFT | Graphics.TOP);
					} else {
						Tools.drawFontWithShadow(g, Equip.eqNameArr[numberIndex], name_x, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0x666666, 0, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		} else {
			// An entry with no equipment shows a fixed label in black over eq_EquipBg1.
			wMax_curItem = Tools.myFont.stringWidth("当前装备") + space + 2;
			if (wMax_curItem > wShow_curItem) {
				g.setClip(x, y, wShow_curItem, rowH);
			} else {
				x_curItem = x;
			}
			int x_name = name_x;
			g.setColor(0x0);
			g.drawImage(eq_EquipBg1, x, rowH + y, 36);
			g.drawString("当前装备", x_name, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
		}
		if (wMax_curItem > wShow_curItem) {
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if (Config.debug) {
			g.setColor(0x0ff);
			g.drawRect(set_x, y, wShow_curItem, rowH);
		}
		if (isSelected) {
			updataScroll(wMax_curItem, wShow_curItem);
		}
	}

	/**
	 * Draws a pearl's name over a long bar and marks pearls whose id_haveRole is non-zero with
	 * eq_RightIcon; an entry with no pearl shows the fixed label.
	 */
	private void drawPearlPan(Graphics g, ScrollPanItem pearl, int x, int y,boolean isSelected) {
		if (eq_RightIcon == null || eq_EquipBg1 == null) {
			eq_EquipBg1 = Pool.getImageFromPool("/sys/ui34.png", 0);
			eq_RightIcon = Pool.getImageFromPool("/sys/ui23.png", 0);
		}
		int x_curItem = x;
		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x, y, columnW + 5, rowH + 4);
			x_curItem = x + scrollXOffset;
		}


		//底图
		SystemPan.drawLongBar(g, x, rowH + y - eq_EquipBg1.getHeight(), columnW);
		//2  装备和物品名的空隙长度
		final byte space = 2;
		//所有显示宽度
		int wMax_curItem = space;
		int name_x = x_curItem + 15;
		int wShow_curItem = columnW - 20;
		int set_x = x + 12;
		// numberIndex is checked before the width and before the name lookups below index
		// peNameArr with it.
		if (pearl.pe != null) {
			short numberIndex = Pearl.getPearlNumberIndex(pearl.pe.number);
			if (numberIndex >= 0) {
				wMax_curItem = Tools.myFont.stringWidth(Pearl.peNameArr[numberIndex]) + 2;
			}
			// The marker is drawn even when the pearl's number does not resolve to a name.
			if (pearl.pe.id_haveRole != 0) {
				g.drawImage(eq_RightIcon, x - 4, rowH + y, 0x24);
			}
			if (wMax_curItem > wShow_curItem) {
				g.setClip(set_x, y, wShow_curItem, rowH);
			}
			if (isSelected && numberIndex >= 0) {
				Tools.drawFontWithShadow(g, Pearl.peNameArr[numberIndex], name_x, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xFEF842, 0xC03E02, Graphics.LEFT | Graphics.TOP);
			} else if (numberIndex >= 0) {
				Tools.drawFontWithShadow(g, Pearl.peNameArr[numberIndex], name_x, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			wMax_curItem = Tools.myFont.stringWidth("当前装备") + space + 2;
			if (wMax_curItem > wShow_curItem) {
				g.setClip(x, y, wShow_curItem, rowH);
			} else {
				x_curItem = x;
			}
			int x_name = name_x;
			g.setColor(0x0);
			g.drawImage(eq_EquipBg1, x, rowH + y, 36);
			g.drawString("当前装备", x_name, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
		}
		if (wMax_curItem > wShow_curItem) {
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if (Config.debug) {
			g.setColor(0x0ff);
			g.drawRect(set_x, y, wShow_curItem, rowH);
		}
		if (isSelected) {
			updataScroll(wMax_curItem, wShow_curItem);
		}
	}

	/**
	 * Each reward row shows a box frame followed by its content; unopened boxes hide what they
	 * hold.
	 */
	private void drawBattleBox(Graphics g, ScrollPanItem item, int x, int y,boolean isSelected) {
		if (img_battleBox == null) {
			img_battleBox = Pool.getImageFromPool("/battle/240btbx01.png", 0);
		}
		int x_curItem = x;
		int colorBoxIn = 0x888888;
		int colorBoxOut = 0x000000;
		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
			x_curItem = x + scrollXOffset;
			colorBoxIn = 0xFFFFFF;
			colorBoxOut = 0x000000;
		}
		//2  装备和物品名的空隙长度
		final byte space = 2;
		//所有显示宽度
		int wMax_curItem = space;
		int wShow_curItem = columnW;
		// Opened entries show the first content that applies, checked in order: equipment, then
		// goods, then money.
		if (item.isOpened) {
			if (item.isEquip && item.eq != null) {
				wMax_curItem = img_battleBox.getWidth() + 2;
				short numberIndex = Equip.getEqNumberIndex(item.eq.number);
				if (numberIndex >= 0) {
					wMax_curItem += Tools.myFont.stringWidth(Equip.eqNameArr[numberIndex]) + space;
					if (wMax_curItem > wShow_curItem) {
						g.setClip(x, y, wShow_curItem, rowH);
					} else {
						x_curItem = x;
					}
					int x_box = x_curItem + space;
					// The box sheet holds four frames of equal height stacked vertically;
					// type_battleBox selects which one is drawn.
					Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(), img_battleBox.getHeight() / 4, item.type_battleBox,
							x_box, y + (rowH - img_battleBox.getHeight() / 4) / 2, Graphics.LEFT | Graphics.TOP);
					int x_name = img_battleBox.getWidth() + x_box + space;
					Tools.drawFontWithShadow(g, Equip.eqNameArr[numberIndex], x_name, y + (rowH - Tools.FONT_ROW_SPACE) / 2,
							colorBoxIn, colorBoxOut, Graphics.LEFT | Graphics.TOP);
				}
			} else if (item.isGoods && item.goods != null) {
				short numberIndex = Item.getItemNumberIndex(item.goods.number);
				if (numberIndex >= 0) {
					wMax_curItem = img_battleBox.getWidth() + 2;
					Image icon = null;
					byte clipW = 0;
					byte clipH = 0;
					byte clipIndex = 0;
					if (Item.itemIcon != null) {
						byte iconNum = Item.itemIcon[numberIndex][0];
						icon = Equip.getIconImg(iconNum);
						clipW = Equip.getIconClipWH(iconNum)[0];
						clipH = Equip.getIconClipWH(iconNum)[1];
						clipIndex = (byte) (Item.itemIcon[numberIndex][1] - 1);
					}
					if (icon != null) {
						wMax_curItem += space + clipW;
					}
					// Goods rewards always show the remaining count, whatever type is set to.
					String str = Item.itemLib[numberIndex] + " x " + (item.goods.amount - item.goods.amount_battleUse);
					wMax_curItem += Tools.myFont.stringWidth(str) + space;
					if (wMax_curItem > wShow_curItem) {
						g.setClip(x, y, wShow_curItem, rowH);
					} else {
						x_curItem = x;
					}
					int x_box = x_curItem + space;
					Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(), img_battleBox.getHeight() / 4, item.type_battleBox,
							x_box, y + (rowH - img_battleBox.getHeight() / 4) / 2, Graphics.LEFT | Graphics.TOP);
					int x_name = img_battleBox.getWidth() + x_box + space;
					if (icon != null) {
						int x_clipImg = img_battleBox.getWidth() + x_box + space;
						Tools.drawClipImg(g, icon, clipW, clipH, clipIndex, x_clipImg, y + (rowH - clipH) / 2, Graphics.LEFT | Graphics.TOP);
						x_name = x_clipImg + clipW + space;
					}
					Tools.drawFontWithShadow(g, str, x_name, y + (rowH - Tools.FONT_ROW_SPACE) / 2, colorBoxIn, colorBoxOut, Graphics.LEFT | Graphics.TOP);
				}
			} else if (item.isMoney && item.amount > 0) {
				wMax_curItem = img_battleBox.getWidth() + 2;
				String str = "银两：" + item.amount;
				wMax_curItem += Tools.myFont.stringWidth(str) + space;
				if (wMax_curItem > wShow_curItem) {
					g.setClip(x, y, wShow_curItem, rowH);
				} else {
					x_curItem = x;
				}
				int x_box = x_curItem + space;
				Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(), img_battleBox.getHeight() / 4, item.type_battleBox,
						x_box, y + (rowH - img_battleBox.getHeight() / 4) / 2, Graphics.LEFT | Graphics.TOP);
				int x_name = img_battleBox.getWidth() + x_box + space;
				Tools.drawFontWithShadow(g, str, x_name, y + (rowH - Tools.FONT_ROW_SPACE) / 2, colorBoxIn, colorBoxOut, Graphics.LEFT | Graphics.TOP);
			}
			// A selected opened box plays the level-up star animation along the bottom of its row.
			if (isSelected) {
				drawAvLvUpStar(g, x, y + rowH - 10);
			}
		} else {
			wMax_curItem = img_battleBox.getWidth() + 2;
			String str = "？？？？";
			wMax_curItem += Tools.myFont.stringWidth(str) + space;
			if (wMax_curItem > wShow_curItem) {
				g.setClip(x, y, wShow_curItem, rowH);
			} else {
				x_curItem = x;
			}
			int x_box = x_curItem + space;
			// frame 3 is the unopened box
			Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(), img_battleBox.getHeight() / 4, 3,
					x_box, y + (rowH - img_battleBox.getHeight() / 4) / 2, Graphics.LEFT | Graphics.TOP);
			int x_name = img_battleBox.getWidth() + x_box + space;
			g.setColor(0xFFFFFF);
			g.drawString(str, x_name, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
		}
		if (wMax_curItem > wShow_curItem) {
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if (Config.debug) {
			g.setColor(0x0ff);
			g.drawRect(x, y, wShow_curItem, rowH);
		}
		if (isSelected) {
			updataScroll(wMax_curItem, wShow_curItem);
		}
	}

	/**
	 * Five star animations are laid out 40 px apart; once the last star reaches its final frame, a
	 * sixth looping animation plays near the first one.
	 */
	private void drawAvLvUpStar(Graphics g, int x, int y) {
		if (avArr_lvUpStar == null) {
			avArr_lvUpStar = new Animate[5];
			for (int i = 0; i < avArr_lvUpStar.length; i++) {
				avArr_lvUpStar[i] = new Animate();
				avArr_lvUpStar[i].readFile("/sys/syslevelup01.av", "/sys/pics", 0);
			}
		}
		if (avArr_lvUpStar1 == null) {
			avArr_lvUpStar1 = new Animate();
			avArr_lvUpStar1.readFile("/sys/syslevelup01.av", "/sys/pics", 0);
		}
		boolean isPlayStar = false;
		for (int i = 0; avArr_lvUpStar != null && i < avArr_lvUpStar.length; i++) {
			boolean isDraw = true;
			// A star waiting at frame 0 is held back until the star before it is at least 3 frames
			// ahead, which staggers the stars. Example: the previous star at frame 2 keeps this
			// one waiting; at frame 3 it starts.
			if (i - 1 >= 0 && avArr_lvUpStar[i].getFrame() == 0 && avArr_lvUpStar[i - 1].getFrame() - avArr_lvUpStar[i].getFrame() < 3) {
				isDraw = false;
			}
			if (isDraw) {
				avArr_lvUpStar[i].paint(g, x + i * 40, y);
				if (avArr_lvUpStar[i].getFrame() == avArr_lvUpStar[i].getFrameLength(avArr_lvUpStar[i].getActID()) - 1) {
					avArr_lvUpStar[i].visible = false;
				}
				// Stars move on one frame every third threadStep tick without looping, so each one
				// stops on its last frame.
				if (SceneCanvas.self.threadStep % 3 == 0) {
					avArr_lvUpStar[i].nextFrame(false);
				}
			}
			// isPlayStar is set only from the last star reaching its final frame; the sixth
			// animation then loops, advancing every second tick.
			if (i == avArr_lvUpStar.length - 1 && avArr_lvUpStar[i].getFrame() == avArr_lvUpStar[i].getFrameLength(avArr_lvUpStar[i].getActID()) - 1) {
				isPlayStar = true;
			}
		}
		if (isPlayStar) {
			avArr_lvUpStar1.setPosition(x + 17, y - 10);
			avArr_lvUpStar1.paint(g);
			if (SceneCanvas.self.threadStep % 2 == 0) {
				avArr_lvUpStar1.nextFrame(true);
			}
		}
	}
}

/*
 * Holds a scrolling map's scene and view window, and draws and collision-tests it. The scene is a
 * set of buildings placed on floor, scene and ceiling layers, loaded from a binary or text map
 * file, plus three sprite lists (floor, ground, fly). A load fills the path, block, layer, event
 * and phase arrays, then createBuildingByData turns each sprite path into a Building and drops the
 * path and block arrays. updateViewSwitch works out which layer entries are visible from the
 * finished events and the current phase, and caches the result until a new load or
 * setFinishedEvent clears it. paint draws the floor and the ground, with ground sprites sorted by
 * y and drawn in turn with scene buildings; paintFlyLayer and paintFrontLayer draw the fly sprites
 * and the ceiling entries separately.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteLayer
{
	/**
	 * Set by the constructor to the instance most recently created, giving static access to it.
	 */
	static SpriteLayer self;
	public static byte mirrorBlockType = 10;
	/**
	 * sourceAct and mirrorAct are parallel tables: the act at sourceAct[i] maps to mirrorAct[i],
	 * so with the defaults 0 and 1 swap, as do 4 and 5.
	 */
	private static int[] sourceAct =
	{ 0, 1, 4, 5 }, mirrorAct =
	{ 1, 0, 5, 4 };

	/**
	 * Returns the mirrored act by a linear search of sourceAct. An act not in the table comes back
	 * unchanged, and so does any act when sourceAct is null. Example: 4 is at index 2, so
	 * mirrorAct[2] = 5 is returned; 3 is not found and 3 is returned.
	 */
	public static int getMirrorAct(int act)
	{
		for (int i = 0; sourceAct != null && i < sourceAct.length; i++)
		{
			if (sourceAct[i] == act)
			{
				act = mirrorAct[i];
				break;
			}
		}
		return act;
	}

	/**
	 * Replaces both tables together. mirrorAct is read at every index matched in sourceAct, so it
	 * must be at least as long. Passing null for the source turns mirroring off.
	 */
	public static void setMirrorAct(int[] theSourceAct, int[] theMirrorAct)
	{
		sourceAct = theSourceAct;
		mirrorAct = theMirrorAct;
	}

	public static void setMirrorBlockType(int type)
	{
		// The int is narrowed to a byte, so values outside -128..127 wrap.
		mirrorBlockType = (byte) type;
	}

	public SpriteLayer()
	{
		self = this;
	}

	/**
	 * View window in map coordinates. The fields are shorts, so int arguments from setViewWindow
	 * are cut to 16 bits.
	 */
	private short viewX;
	private short viewY;
	private short viewWidth;
	private short viewHeight;

	private short mapWidth;
	private short mapHeight;

	/**
	 * Three sprite lists drawn at different stages. Each may hold null holes until clearDeleted
	 * sorts them to the end and trims the list, and each is null when empty.
	 */
	public MyLayer[] floorSprites;
	public MyLayer[] sprites;
	public MyLayer[] flySprites;

	public Building[] buildings;

	/**
	 * Scene, floor and ceiling entries. Each is a short triple of building index, x and y: the
	 * index selects from buildings, and x and y are where paint places the building.
	 */
	public short[][] spLayer;
	private short[][] floorLayer;
	private short[][] ceilLayer;
	/**
	 * Visibility for each entry of the matching layer, built lazily by updateViewSwitch. Null
	 * means not yet computed or nothing loaded; isVisibleBuilding treats a null scene switch as
	 * visible.
	 */
	boolean[] spLayerSwitch;
	boolean[] floorLayerSwitch;
	boolean[] ceilLayerSwitch;

	/**
	 * Each row holds a layer entry index at [0] followed by event ids; updateViewSwitch uses them
	 * to hide entries.
	 */
	private int[][] scenePreEvent;
	private int[][] ceilPreEvent;
	private int[][] floorPreEvent;
	private int[] finishedEvent;

	/**
	 * Each row holds a layer entry index at [0] followed by the phases in which that entry may
	 * show.
	 */
	private short[][] scenePrePhase;
	private short[][] ceilPrePhase;
	private short[][] floorPrePhase;
	/**
	 * Current phase, compared with the PrePhase rows. Changing it does not clear the switch
	 * arrays.
	 */
	private int phase;

	MyLayer[] teamRoles;

	/**
	 * Appends by copying into an array one slot longer, so each add copies the whole list. The new
	 * sprite stays last until the next sort.
	 */
	public void addFloorSprite(MyLayer sprite)
	{
		if (floorSprites == null)
			floorSprites = new MyLayer[1];
		else
		{
			MyLayer[] tmp = new MyLayer[floorSprites.length + 1];
			System.arraycopy(floorSprites, 0, tmp, 0, floorSprites.length);
			floorSprites = tmp;
		}
		floorSprites[floorSprites.length - 1] = sprite;
	}

	/**
	 * Same growth scheme as addFloorSprite, for the fly list.
	 */
	public void addFlySprite(MyLayer sprite)
	{
		if (flySprites == null)
			flySprites = new MyLayer[1];
		else
		{
			MyLayer[] tmp = new MyLayer[flySprites.length + 1];
			System.arraycopy(flySprites, 0, tmp, 0, flySprites.length);
			flySprites = tmp;
		}
		flySprites[flySprites.length - 1] = sprite;
	}

	/**
	 * Same growth scheme, for the ground list. Ground sprites are the ones paint draws between
	 * scene buildings and the only sprites that collision checks see.
	 */
	public void addSprite(MyLayer sprite)
	{
		if (sprites == null)
			sprites = new MyLayer[1];
		else
		{
			MyLayer[] tmp = new MyLayer[sprites.length + 1];
			System.arraycopy(sprites, 0, tmp, 0, sprites.length);
			sprites = tmp;
		}
		sprites[sprites.length - 1] = sprite;
	}

	/**
	 * Wraps the single excluded sprite in an array. A null sprite excludes nothing, because no
	 * non-null slot equals it.
	 */
	public boolean checkBlock(short[] checkBox, MyLayer excludeSprite, int blockType)
	{
		return checkBlock(checkBox, new MyLayer[]
		{ excludeSprite }, blockType);
	}

	/**
	 * Returns true at the first overlap found, testing visible scene buildings before ground
	 * sprites. checkBox holds boxes of four shorts each, and every box is tried against every
	 * block of the given type. Sprites are skipped when null, hidden, not flagged for collision,
	 * or listed in excludeSprite. Example: an 8-short checkBox is two boxes, at j = 0 and j = 4.
	 * Floor and fly sprites, and floor and ceiling entries, are never tested.
	 */
	public boolean checkBlock(short[] checkBox, MyLayer[] excludeSprite, int blockType)
	{
		if (checkBox == null)
			return false;
		for (int i = 0; buildings != null && spLayer != null && i < spLayer.length; i++)
		{
			if (spLayer[i] != null && isVisibleBuilding(i) && buildings[spLayer[i][0]] != null)
			{
				// Entries without a size are skipped, as are buildings with no block data of this
				// type.
				short[] size = buildings[spLayer[i][0]].getSize();
				if (size == null)
				{
					continue;
				}
				short[] blocks = buildings[spLayer[i][0]].getBlock(spLayer[i][1], spLayer[i][2], blockType);
				if (blocks == null)
				{
					continue;
				}
				for (int j = 0; j < checkBox.length; j += 4)
				{
					for (int k = 0; k < blocks.length; k += 4)
					{
						if (Tools.checkBoxInter(checkBox[j], checkBox[j + 1], checkBox[j + 2], checkBox[j + 3], blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3]))
						{
							return true;
						}
					}
				}
			}
		}
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] == null || !sprites[i].visible || !sprites[i].checkCollison)
			{
				continue;
			}
			boolean toCheck = true;
			// Exclusion compares by identity, so an equal but distinct MyLayer is not excluded.
			for (int m = 0; excludeSprite != null && m < excludeSprite.length; m++)
			{
				if (excludeSprite[m] == sprites[i])
				{
					toCheck = false;
					break;
				}
			}
			if (!toCheck)
			{
				continue;
			}
			short[] size = sprites[i].getMaxSize();
			if (size == null)
			{
				continue;
			}
			short[] blocks = sprites[i].getBlock(blockType);
			if (blocks == null)
			{
				continue;
			}
			// Sprites use the array form of checkBoxInter, passing the whole box lists at once,
			// rather than the pairwise loop used for buildings.
			if (Tools.checkBoxInter(checkBox, blocks))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same building pass as checkBlock but without the sprite pass, so sprites never count as
	 * blocking here.
	 */
	public boolean checkBuildingBlock(short[] checkBox, int blockType)
	{
		if (checkBox == null)
			return false;
		for (int i = 0; buildings != null && spLayer != null && i < spLayer.length; i++)
		{
			if (spLayer[i] != null && isVisibleBuilding(i) && buildings[spLayer[i][0]] != null)
			{
				short[] size = buildings[spLayer[i][0]].getSize();
				if (size == null)
				{
					continue;
				}
				short[] blocks = buildings[spLayer[i][0]].getBlock(spLayer[i][1], spLayer[i][2], blockType);
				if (blocks == null)
				{
					continue;
				}
				for (int j = 0; j < checkBox.length; j += 4)
				{
					for (int k = 0; k < blocks.length; k += 4)
					{
						if (Tools.checkBoxInter(checkBox[j], checkBox[j + 1], checkBox[j + 2], checkBox[j + 3], blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3]))
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Drops the loaded layers and the buildings. lastFile is kept, so reloadBuildings can still
	 * rebuild them.
	 */
	public void clearBuildings()
	{
		spLayer = null;
		floorLayer = null;
		ceilLayer = null;
		buildings = null;
	}

	/**
	 * Compacts each list. The sort puts null holes at the end, because they sort as y 32767; the
	 * array is then cut after the last non-null slot, or set to null when every slot is null.
	 * Example: [A, null, B] with A.y ≤ B.y sorts to [A, B, null] and is trimmed to length 2. As a
	 * side effect every list ends up in ascending y order.
	 */
	public void clearDeleted()
	{
		if (floorSprites != null)
		{
			sortSprite(floorSprites);
			for (int i = floorSprites.length - 1; i >= 0; i--)
			{
				if (floorSprites[i] != null)
				{
					MyLayer[] tmp = new MyLayer[i + 1];
					System.arraycopy(floorSprites, 0, tmp, 0, tmp.length);
					floorSprites = tmp;
					break;
				}
				// Reached only when slot 0 is also null, meaning the whole list was holes.
				if (i == 0)
					floorSprites = null;
			}
		}
		if (sprites != null)
		{
			sortSprite(sprites);
			for (int i = sprites.length - 1; i >= 0; i--)
			{
				if (sprites[i] != null)
				{
					MyLayer[] tmp = new MyLayer[i + 1];
					System.arraycopy(sprites, 0, tmp, 0, tmp.length);
					sprites = tmp;
					break;
				}
				if (i == 0)
					sprites = null;
			}
		}
		if (flySprites != null)
		{
			sortSprite(flySprites);
			for (int i = flySprites.length - 1; i >= 0; i--)
			{
				if (flySprites[i] != null)
				{
					MyLayer[] tmp = new MyLayer[i + 1];
					System.arraycopy(flySprites, 0, tmp, 0, tmp.length);
					flySprites = tmp;
					break;
				}
				if (i == 0)
					flySprites = null;
			}
		}
	}

	/**
	 * Forgets all sprites at once; the buildings are not touched.
	 */
	public void clearSprites()
	{
		sprites = null;
		flySprites = null;
		floorSprites = null;
	}

	/**
	 * Releases images so reloadSpritesImg can fetch them again. Sprites of type 1 clear the images
	 * of their animation's av, sprites of type 0 drop roleImg, and other types are left alone.
	 */
	public void clearSpritesImg()
	{
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] != null && sprites[i].type == 1)
			{
				if (sprites[i].ani != null && sprites[i].ani.av != null)
				{
					sprites[i].ani.av.clearImages();
				}
			}
			else if (sprites[i] != null && sprites[i].type == 0)
			{
				sprites[i].roleImg = null;
			}
		}
		for (int i = 0; flySprites != null && i < flySprites.length; i++)
		{
			if (flySprites[i] != null && flySprites[i].type == 1)
			{
				if (flySprites[i].ani != null && flySprites[i].ani.av != null)
				{
					flySprites[i].ani.av.clearImages();
				}
			}
			else if (flySprites[i] != null && flySprites[i].type == 0)
			{
				flySprites[i].roleImg = null;
			}
		}
		for (int i = 0; floorSprites != null && i < floorSprites.length; i++)
		{
			if (floorSprites[i] != null && floorSprites[i].type == 1)
			{
				if (floorSprites[i].ani != null && floorSprites[i].ani.av != null)
				{
					floorSprites[i].ani.av.clearImages();
				}
			}
			else if (floorSprites[i] != null && floorSprites[i].type == 0)
			{
				floorSprites[i].roleImg = null;
			}
		}
	}

	/**
	 * Per-sprite block data read by a load and used by createBuildingByData. That method indexes
	 * it with the same i as spritePath and then sets it back to null.
	 */
	short[][] block;

	/**
	 * Builds one Building per sprite path, at the same index, so layer entries can refer to
	 * buildings by number. .gf and .png paths become image Buildings, .av paths become animated
	 * Buildings, and other or empty paths leave a null slot. It must follow a load: it reads
	 * spritePath and block and clears both at the end. A second call without a new load therefore
	 * builds nothing and keeps the previous buildings array.
	 */
	private void createBuildingByData(String[] path1, String[] path2, int[] findColor, int[] toColor, int brightness, int group)
	{
		if (spritePath != null && spritePath.length > 0)
		{
			buildings = new Building[spritePath.length];
			for (int i = 0; spritePath != null && i < spritePath.length; i++)
			{
				if (spritePath[i] == null || spritePath[i].equals(""))
				{
					continue;
				}
				String picName = spritePath[i];
				if (spritePath[i].toLowerCase().endsWith(".gf") || spritePath[i].toLowerCase().endsWith(".png"))
				{
					Image img = null;
					// Name remapping. With path1 given, the first path1 entry equal to the sprite
					// path selects the path2 entry at the same index. Without path1, path2 is read
					// by sprite index when it has a non-null entry there. Example: path1 {"a.png"}
					// and path2 {"b.png"} load b.png wherever a.png is listed.
					if (path1 != null)
					{
						for (int j = 0; path1 != null && j < path1.length; j++)
						{
							if (path1[j].equals(spritePath[i]))
							{
								picName = path2[j];
								break;
							}
						}
					}
					else if (path2 != null && i < path2.length && path2[i] != null)
					{
						picName = path2[i];
					}
					// Any recolour or brightness request reads the raw file bytes and builds a
					// fresh image, changing the palette first and the brightness second; a
					// brightness below zero leaves brightness alone. If the bytes are missing, img
					// stays null and the Building gets a null image.
					if (toColor != null || brightness >= 0)
					{
						byte[] imgbytes = Pool.getFileBytesFromPool(this.laseAvPath + picName, group);
						if (imgbytes != null)
						{
							if (toColor != null)
							{
								imgbytes = ColorTools.changePalette(imgbytes, findColor, toColor);
							}
							if (brightness >= 0)
							{
								imgbytes = ColorTools.changeBright(imgbytes, brightness);
							}
							img = Tools.getImageByBytes(imgbytes);
						}
					}
					else
					{
						// The pooled image uses the remapped picName.
						img = Pool.getImageFromPool(this.laseAvPath + picName, group);
					}
					buildings[i] = new Building(img, block[i]);
				}
				else if (spritePath[i].toLowerCase().endsWith(".av"))
				{
					Animate ani = new Animate();
					// The animation gets the same remap and palette arrays and the group, and
					// looks for its pictures under lastImgPath.
					ani.readFile(laseAvPath + spritePath[i], lastImgPath, path1, path2, findColor, toColor, group);
					buildings[i] = new Building(ani, block[i]);
				}
			}
		}
		// Both are cleared even when nothing was built.
		spritePath = null;
		block = null;
	}

	/**
	 * Variant with per-picture colour mapping: findPicNames[j] names a picture whose colours
	 * change from findColor[j] to toColor[j]. Images and animations whose pictures are not named
	 * are loaded unchanged.
	 */
	private void createBuildingByData(String[] path1, String[] path2, String[] findPicNames, int[][] findColor, int[][] toColor, int brightness, int group)
	{
		if (spritePath != null && spritePath.length > 0)
		{
			buildings = new Building[spritePath.length];
			for (int i = 0; spritePath != null && i < spritePath.length; i++)
			{
				if (spritePath[i] == null || spritePath[i].equals(""))
				{
					continue;
				}
				String picName = spritePath[i];
				if (spritePath[i].toLowerCase().endsWith(".gf") || spritePath[i].toLowerCase().endsWith(".png"))
				{
					// 获取显示图片
					Image img = null;
					if (path1 != null)
					{
						for (int j = 0; path1 != null && j < path1.length; j++)
						{
							if (path1[j].equals(spritePath[i]))
							{
								picName = path2[j];
								break;
							}
						}
					}
					else if (path2 != null && i < path2.length && path2[i] != null)
					{
						picName = path2[i];
					}
					// Brightness is applied only to a picture that matches a findPicNames entry;
					// an unmatched picture falls back to the pooled image, unchanged. The loop
					// does not stop at a match, so if a name appears twice the later entry's
					// colours win, because each match rebuilds from the raw bytes.
					if (findPicNames != null && (toColor != null || brightness >= 0))
					{
						boolean found = false;
						for (int j = 0; findPicNames != null && j < findPicNames.length; j++)
						{
							if (picName.equals(findPicNames[j]) && findColor != null && toColor != null && j < findColor.length && j < toColor.length)
							{
								found = true;
								byte[] imgbytes = Pool.getFileBytesFromPool(this.laseAvPath + picName, group);
								if (imgbytes != null)
								{
									if (toColor != null)
									{
										imgbytes = ColorTools.changePalette(imgbytes, findColor[j], toColor[j]);
									}
									if (brightness >= 0)
									{
										imgbytes = ColorTools.changeBright(imgbytes, brightness);
									}
									img = Tools.getImageByBytes(imgbytes);
								}
							}
						}
						if (!found)
						{
							img = Pool.getImageFromPool(this.laseAvPath + picName, group);
						}
					}
					else
					{
						img = Pool.getImageFromPool(this.laseAvPath + picName, group);
					}
					buildings[i] = new Building(img, block[i]);
				}
				else if (spritePath[i].toLowerCase().endsWith(".av"))
				{
					// 获取显示图片
					Animate ani = new Animate();
					// Without names or colour changes the animation loads normally. Otherwise its
					// Av is built step by step: read the av, set its picture directory, load the
					// picture bytes with remapping, recolour each named picture, then create the
					// images.
					if (findPicNames == null || (toColor == null && brightness < 0))
					{
						ani.readFile(laseAvPath + spritePath[i], lastImgPath, path1, path2, group);
					}
					else
					{
						Av av = new Av();
						av.readFile(laseAvPath + spritePath[i]);
						av.avPicPath = lastImgPath;
						av.loadImageBytes(path1, path2, group);
						for (int j = 0; j < findPicNames.length; j++)
						{
							if (findColor != null && toColor != null && j < findColor.length && j < toColor.length)
							{
								av.changeImageColor(findPicNames[j], findColor[j], toColor[j]);
							}
						}
						av.createImageByBytes();
						ani.av = av;
					}
					buildings[i] = new Building(ani, block[i]);
				}
			}
		}
		spritePath = null;
		block = null;
	}

	/**
	 * Resolves lastImgPath from the image path argument. A null path keeps the previous
	 * lastImgPath or, if there is none, uses the directory part of laseAvPath. A path starting
	 * with '/' is used as is, and any other path is appended to laseAvPath's directory. The result
	 * always ends with '/'. Example: laseAvPath "/res/av/" with path "img" gives "/res/av/img/",
	 * and path "/pic" gives "/pic/".
	 */
	private void genRealImgPath(String path)
	{
		if (path == null)
		{
			if (lastImgPath == null)
			{
				int slashIndex = laseAvPath.lastIndexOf('/');
				lastImgPath = laseAvPath.substring(0, slashIndex + 1);
			}
		}
		else if (path.startsWith("/"))
		{
			lastImgPath = path;
		}
		else
		{
			int slashIndex = laseAvPath.lastIndexOf('/');
			lastImgPath = laseAvPath.substring(0, slashIndex + 1) + path;
		}
		if (!lastImgPath.endsWith("/"))
		{
			lastImgPath += "/";
		}
	}

	/**
	 * 获取指定区域内的block信息
	 */
	public short[] getAreaBlock(short[] area)
	{
		// Collects the type-0 block boxes of visible scene buildings that overlap any box in area
		// (four shorts per box), growing the result by four shorts per hit. A block that overlaps
		// several area boxes is added once for each of them. Returns null when nothing overlaps.
		short[] returnValue = null;
		for (int j = 0; area != null && j < area.length; j += 4)
			for (int i = 0; spLayer != null && i < spLayer.length; i++)
			{
				if (spLayer[i] != null && isVisibleBuilding(i) && buildings[spLayer[i][0]] != null)
				{
					short[] size = buildings[spLayer[i][0]].getSize();
					if (size == null)
					{
						continue;
					}
					short[] blocks = buildings[spLayer[i][0]].getBlock(spLayer[i][1], spLayer[i][2], 0);
					if (blocks == null)
					{
						continue;
					}
					for (int k = 0; k < blocks.length; k += 4)
					{
						if (Tools.checkBoxInter(area[j], area[j + 1], area[j + 2], area[j + 3], blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3]))
						{
							if (returnValue == null)
							{
								returnValue = new short[4];
							}
							else
							{
								short[] tmp = new short[returnValue.length + 4];
								System.arraycopy(returnValue, 0, tmp, 0, returnValue.length);
								returnValue = tmp;
							}
							returnValue[returnValue.length - 4] = blocks[k];
							returnValue[returnValue.length - 3] = blocks[k + 1];
							returnValue[returnValue.length - 2] = blocks[k + 2];
							returnValue[returnValue.length - 1] = blocks[k + 3];
						}
					}
				}
			}
		return returnValue;
	}

	/**
	 * Filled by a load and cleared by createBuildingByData once used.
	 */
	private String[] spritePath;

	/**
	 * Arguments of the last load. reloadBuildings reuses them, and genRealImgPath and
	 * createBuildingByData resolve paths from them.
	 */
	private String lastFile;
	private String laseAvPath;
	private String lastImgPath;

	/**
	 * Loads a binary map with no name remapping and no recolouring, in pool group 0; brightness -1
	 * means unchanged.
	 */
	public void getBuildingFromDatFile(String file, String avPath, String imgPath)
	{
		getBuildingFromDatFile(file, avPath, imgPath, null, null, null, null, -1, 0);
	}

	/**
	 * Buildings are rebuilt only if the whole file was read. On failure the layers may be partly
	 * filled, but buildings keeps its previous value.
	 */
	public void getBuildingFromDatFile(String file, String avPath, String imgPath, String[] path1, String[] path2, int[] findColor, int[] toColor, int brightness, int group)
	{
		if (getDataFromDatFile(file, avPath, imgPath))
		{
			createBuildingByData(path1, path2, findColor, toColor, brightness, group);
		}
	}

	public void getBuildingFromDatFile(String file, String avPath, String imgPath, String[] path1, String[] path2, String[] findPicNames, int[][] findColor, int[][] toColor, int brightness, int group)
	{
		if (getDataFromDatFile(file, avPath, imgPath))
		{
			createBuildingByData(path1, path2, findPicNames, findColor, toColor, brightness, group);
		}
	}

	/**
	 * Text counterpart of the binary load. Sections between markers such as "sprite:"/"spriteEnd"
	 * and "block:"/"end" are parsed by Tools helpers. imgPath is stored directly instead of going
	 * through genRealImgPath, and only scene events and phases are read. Buildings are then built
	 * with no remapping or recolouring.
	 */
	public void getBuildingFromTxtFile(String file, String avPath, String imgPath)
	{
		lastFile = file;
		laseAvPath = avPath;
		lastImgPath = imgPath;

		String fileStr = Tools.readUTFFile(file);
		if (fileStr == null)
		{
			// A missing file returns after the stored paths were already replaced, leaving the
			// previous layers in place.
			return;
		}

		spritePath = Tools.getStrLineArrEx(fileStr, "sprite:", "spriteEnd", "=");
		block = Tools.getShortLineArrEx2(fileStr, "block:", "end", "=");
		spLayer = Tools.getShortLineArrEx2(fileStr, "scene:", "end", "=");
		floorLayer = Tools.getShortLineArrEx2(fileStr, "floor:", "end", "=");
		ceilLayer = Tools.getShortLineArrEx2(fileStr, "ceil:", "end", "=");
		// The switches are cleared so that updateViewSwitch recomputes them for the new layers.
		spLayerSwitch = null;
		floorLayerSwitch = null;
		ceilLayerSwitch = null;

		scenePreEvent = Tools.getIntLineArrEx2(fileStr, "scenePreEvent:", "end", null);
		scenePrePhase = Tools.getShortLineArrEx2(fileStr, "scenePrePhase:", "end", null);
		createBuildingByData(null, null, null, null, -1, 0);
	}

	/**
	 * Reads the binary map from the pool when Config.cacheMap is set, otherwise straight from the
	 * file. Every layer, event and phase field is reset first, so a failed or short read keeps the
	 * sections read so far, leaves the rest null, and returns false. Layout in order: sprite count
	 * and UTF paths; block count, then per block a byte length and that many shorts; scene, floor
	 * and ceiling counts with three shorts per entry; event rows for scene, floor and ceiling,
	 * each a row count and per row a count and ints; the same for phases, with shorts.
	 */
	private boolean getDataFromDatFile(String file, String avPath, String imgPath)
	{
		lastFile = file;
		laseAvPath = avPath;
		genRealImgPath(imgPath);

		spritePath = null;
		block = null;
		spLayer = null;
		floorLayer = null;
		ceilLayer = null;
		spLayerSwitch = null;
		floorLayerSwitch = null;
		ceilLayerSwitch = null;
		scenePreEvent = null;
		floorPreEvent = null;
		ceilPreEvent = null;
		scenePrePhase = null;
		floorPrePhase = null;
		ceilPrePhase = null;

		byte[] fileBytes = null;
		if (Config.cacheMap)
		{
			fileBytes = Pool.getFileBytesFromPool(file, Config.cacheMapGroup);
		}
		else
		{
			fileBytes = Tools.getBytesFromFileEx(file);
		}
		if (fileBytes == null)
		{
			return false;
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			// 获取sprite列表
			short spriteAmount = dis.readShort();
			spritePath = new String[spriteAmount];
			for (int i = 0; i < spriteAmount; i++)
			{
				spritePath[i] = dis.readUTF();
			}

			// 获取BLOCK数据列表
			short blockAmount = dis.readShort();
			block = new short[blockAmount][];
			for (int i = 0; i < blockAmount; i++)
			{
				// The length is a signed byte, so one block row holds at most 127 shorts. Zero or
				// a negative length leaves that row null, and the null row is what
				// createBuildingByData passes to Building.
				byte arrLen = dis.readByte();
				if (arrLen > 0)
				{
					block[i] = new short[arrLen];
					for (int j = 0; j < arrLen; j++)
					{
						block[i][j] = dis.readShort();
					}
				}
			}

			// 读取场景Layer层
			short sceneAmount = dis.readShort();
			// A zero count leaves the layer null, which paint treats as a map without buildings.
			if (sceneAmount > 0)
			{
				spLayer = new short[sceneAmount][];
				for (int i = 0; i < sceneAmount; i++)
				{
					spLayer[i] = new short[3];
					for (int j = 0; j < 3; j++)
					{
						spLayer[i][j] = dis.readShort();
					}
				}
			}

			// 读取地表层
			short floorAmount = dis.readShort();
			if (floorAmount > 0)
			{
				floorLayer = new short[floorAmount][];
				for (int i = 0; i < floorAmount; i++)
				{
					floorLayer[i] = new short[3];
					for (int j = 0; j < 3; j++)
					{
						floorLayer[i][j] = dis.readShort();
					}
				}
			}

			// 读取天空层
			short ceilAmount = dis.readShort();
			if (ceilAmount > 0)
			{
				ceilLayer = new short[ceilAmount][];
				for (int i = 0; i < ceilAmount; i++)
				{
					ceilLayer[i] = new short[3];
					for (int j = 0; j < 3; j++)
					{
						ceilLayer[i][j] = dis.readShort();
					}
				}
			}

			// scenePreEvent
			short scenePreEventLineAmount = dis.readShort();
			if (scenePreEventLineAmount > 0)
			{
				scenePreEvent = new int[scenePreEventLineAmount][];
				for (int i = 0; i < scenePreEventLineAmount; i++)
				{
					// Row values are appended one at a time with Tools.addToIntArr, starting from
					// a null row.
					short eventAmount = dis.readShort();
					for (int j = 0; j < eventAmount; j++)
					{
						scenePreEvent[i] = Tools.addToIntArr(scenePreEvent[i], dis.readInt());
					}
				}
			}

			// floorPreEvent
			short floorPreEventLineAmount = dis.readShort();
			if (floorPreEventLineAmount > 0)
			{
				floorPreEvent = new int[floorPreEventLineAmount][];
				for (int i = 0; i < floorPreEventLineAmount; i++)
				{
					short eventAmount = dis.readShort();
					for (int j = 0; j < eventAmount; j++)
					{
						floorPreEvent[i] = Tools.addToIntArr(floorPreEvent[i], dis.readInt());
					}
				}
			}

			// ceilPreEvent
			short ceilPreEventLineAmount = dis.readShort();
			if (ceilPreEventLineAmount > 0)
			{
				ceilPreEvent = new int[ceilPreEventLineAmount][];
				for (int i = 0; i < ceilPreEventLineAmount; i++)
				{
					short eventAmount = dis.readShort();
					for (int j = 0; j < eventAmount; j++)
					{
						ceilPreEvent[i] = Tools.addToIntArr(ceilPreEvent[i], dis.readInt());
					}
				}
			}

			// scenePrePhase
			short scenePrePhaseLineAmount = dis.readShort();
			if (scenePrePhaseLineAmount > 0)
			{
				scenePrePhase = new short[scenePrePhaseLineAmount][];
				for (int i = 0; i < scenePrePhaseLineAmount; i++)
				{
					short scenePrePhaseColAmount = dis.readShort();
					for (int j = 0; j < scenePrePhaseColAmount; j++)
					{
						scenePrePhase[i] = Tools.addToShortArr(scenePrePhase[i], dis.readShort());
					}
				}
			}

			// floorPrePhase
			short floorPrePhaseLineAmount = dis.readShort();
			if (floorPrePhaseLineAmount > 0)
			{
				floorPrePhase = new short[floorPrePhaseLineAmount][];
				for (int i = 0; i < floorPrePhaseLineAmount; i++)
				{
					short floorPrePhaseColAmount = dis.readShort();
					for (int j = 0; j < floorPrePhaseColAmount; j++)
					{
						floorPrePhase[i] = Tools.addToShortArr(floorPrePhase[i], dis.readShort());
					}
				}
			}

			// ceilPrePhase
			short ceilPrePhaseLineAmount = dis.readShort();
			if (ceilPrePhaseLineAmount > 0)
			{
				ceilPrePhase = new short[ceilPrePhaseLineAmount][];
				for (int i = 0; i < ceilPrePhaseLineAmount; i++)
				{
					short ceilPrePhaseColAmount = dis.readShort();
					for (int j = 0; j < ceilPrePhaseColAmount; j++)
					{
						ceilPrePhase[i] = Tools.addToShortArr(ceilPrePhase[i], dis.readShort());
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any read error, including running off the end of the data, ends the load as a
			// failure.
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public short getMapHeight()
	{
		return mapHeight;
	}

	public short getMapWidth()
	{
		return mapWidth;
	}

	/**
	 * Collects the type-0 block boxes of visible scene buildings that overlap the view, widened by
	 * expand on each side. Left and top stop at 0. Right and bottom widen only if the widened edge
	 * stays within sceneWidth and sceneHeight; otherwise they stay at the view edge. Example:
	 * viewX 100, viewWidth 240, expand 16 and sceneWidth 400 give left 84, right 356, w 272. With
	 * sceneWidth 350 the right edge stays at 340, so w is 256. Returns null when nothing overlaps.
	 */
	public short[] getScreenBlock(int sceneWidth, int sceneHeight, int expand)
	{
		short[] returnValue = null;

		short left = (short) (viewX - expand > 0 ? viewX - expand : 0);
		short top = (short) (viewY - expand > 0 ? viewY - expand : 0);
		short right = (short) (viewX + viewWidth + expand > sceneWidth ? viewX + viewWidth : viewX + viewWidth + expand);
		short bottom = (short) (viewY + viewHeight + expand > sceneHeight ? viewY + viewHeight : viewY + viewHeight + expand);
		short w = (short) (right - left);
		short h = (short) (bottom - top);
		for (int i = 0; spLayer != null && i < spLayer.length; i++)
		{
			if (spLayer[i] != null && isVisibleBuilding(i) && buildings[spLayer[i][0]] != null)
			{
				short[] size = buildings[spLayer[i][0]].getSize();
				if (size == null)
				{
					continue;
				}
				short[] blocks = buildings[spLayer[i][0]].getBlock(spLayer[i][1], spLayer[i][2], 0);
				if (blocks == null)
				{
					continue;
				}
				for (int k = 0; k < blocks.length; k += 4)
				{
					if (Tools.checkBoxInter(left, top, w, h, blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3]))
					{
						if (returnValue == null)
						{
							returnValue = new short[4];
						}
						else
						{
							short[] tmp = new short[returnValue.length + 4];
							System.arraycopy(returnValue, 0, tmp, 0, returnValue.length);
							returnValue = tmp;
						}
						returnValue[returnValue.length - 4] = blocks[k];
						returnValue[returnValue.length - 3] = blocks[k + 1];
						returnValue[returnValue.length - 2] = blocks[k + 2];
						returnValue[returnValue.length - 1] = blocks[k + 3];
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Searches only the ground list. Returns the last sprite with that id, or null.
	 */
	public MyLayer getSprite(int id)
	{
		MyLayer returnValue = null;
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] != null && sprites[i].id == id)
			{
				returnValue = sprites[i];
			}
		}
		return returnValue;
	}

	/**
	 * Same search, also matching layerType; the last match wins.
	 */
	public MyLayer getSprite(int layerType, int id)
	{
		MyLayer returnValue = null;
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] != null && sprites[i].layerType == layerType && sprites[i].id == id)
			{
				returnValue = sprites[i];
			}
		}
		return returnValue;
	}

	/**
	 * Returns the first ground sprite, in list order, whose blocks of the given type overlap any
	 * checkBox box. It uses the same skip rules as checkBlock, and buildings are not considered.
	 */
	public MyLayer getTouchSprite(short[] checkBox, MyLayer[] excludeSprite, int blockType)
	{
		if (checkBox == null)
			return null;
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] == null || !sprites[i].visible || !sprites[i].checkCollison)
			{
				continue;
			}
			boolean toCheck = true;
			for (int m = 0; excludeSprite != null && m < excludeSprite.length; m++)
			{
				if (excludeSprite[m] == sprites[i])
				{
					toCheck = false;
					break;
				}
			}
			if (!toCheck)
			{
				continue;
			}
			short[] size = sprites[i].getMaxSize();
			if (size == null)
			{
				continue;
			}
			short[] blocks = sprites[i].getBlock(blockType);
			if (blocks == null)
			{
				continue;
			}
			for (int j = 0; j < checkBox.length; j += 4)
			{
				for (int k = 0; k < blocks.length; k += 4)
				{
					if (Tools.checkBoxInter(checkBox[j], checkBox[j + 1], checkBox[j + 2], checkBox[j + 3], blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3]))
					{
						return sprites[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds the switch arrays first if they are missing. With no scene switches, because no scene
	 * layer is loaded, every index counts as visible. index must be a valid scene entry index.
	 */
	public boolean isVisibleBuilding(int index)
	{
		updateViewSwitch();
		return spLayerSwitch != null ? spLayerSwitch[index] : true;
	}

	/**
	 * The moved sprite is appended to the end of the target list. The removal also compacts and
	 * re-sorts all three lists through clearDeleted.
	 */
	public void moveFloorToGroundLayer(MyLayer sprite)
	{
		removeFloorSprite(sprite);
		addSprite(sprite);
	}

	public void moveFlyToGroundLayer(MyLayer sprite)
	{
		removeFlySprite(sprite);
		addSprite(sprite);
	}

	public void moveGroundToFloorLayer(MyLayer sprite)
	{
		removeSprite(sprite);
		addFloorSprite(sprite);
	}

	public void moveGroundToFlyLayer(MyLayer sprite)
	{
		removeSprite(sprite);
		addFlySprite(sprite);
	}

	public void paint(Graphics g, int x, int y)
	{
		paint(g, x, y, null, true);
	}

	/**
	 * Draws the floor layer and then the ground layer, with the graphics origin shifted so that
	 * map coordinates land at screen offset x, y; the shift is undone at the end. Sprites and
	 * buildings are culled against the view rectangle in map coordinates.
	 */
	public void paint(Graphics g, int x, int y, short[] drawArea, boolean forceDraw)
	{
		// 更新地图显示开关
		updateViewSwitch();

		// 先对所有图像对象按Y值排序
		sortSprite(sprites);
		sortSprite(floorSprites);

		// After this shift, map point (viewX, viewY) is drawn at (x, y).
		g.translate(-viewX + x, -viewY + y);

		// 先画出地表
		for (int i = 0; floorLayer != null && i < floorLayer.length; i++)
		{
			// Read without a null check, because updateViewSwitch above builds floorLayerSwitch
			// whenever floorLayer is non-null.
			boolean allowDraw = floorLayerSwitch[i];

			if (allowDraw && buildings[floorLayer[i][0]] != null)
			{
				short[] size = buildings[floorLayer[i][0]].getSize();
				if (size == null)
				{
					continue;
				}
				// size is an offset and an extent relative to the entry's position, so the box
				// tested is (x + size[0], y + size[1], size[2], size[3]).
				if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, floorLayer[i][1] + size[0], floorLayer[i][2] + size[1], size[2], size[3]))
				{
					buildings[floorLayer[i][0]].paint(g, floorLayer[i][1], floorLayer[i][2]);
				}
			}
		}

		for (int i = 0; floorSprites != null && i < floorSprites.length; i++)
		{
			if (floorSprites[i] != null && floorSprites[i].visible)
			{
				short[] size = floorSprites[i].getMaxSize();
				if (size == null)
				{
					continue;
				}
				if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, floorSprites[i].xPosition + size[0], floorSprites[i].yPosition + size[1], size[2], size[3]))
				{
					floorSprites[i].paint(g);
				}
			}
		}

		// 开始遍历地图内按Y值排好序的图片并画出来
		int drawSpIndex = 0;
		// 如果地图内没有建筑物，就直接绘制全部sprite
		if (spLayer == null)
		{
			// The loop stops at the first null slot. The sort above puts all nulls at the end, so
			// nothing after that slot is a sprite.
			for (int i = 0; sprites != null && i < sprites.length && sprites[i] != null; i++)
			{
				if (sprites[i].visible)
				{
					short[] size = sprites[i].getMaxSize();
					if (size == null)
					{
						continue;
					}
					if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, sprites[i].xPosition + size[0], sprites[i].yPosition + size[1], size[2], size[3]))
					{
						sprites[i].paint(g);
						drawSpIndex = sprites.length;
					}
				}
			}
		}
		// 如果地图内有建筑物
		else
		{
			// 先画出处于最前方的sprite
			int firstY = spLayer[0][2];
			// drawSpIndex counts the sorted sprites already handled (drawn, culled or hidden) so
			// later passes resume there. Example: scene y values 50, 120, 200 and sprites at y 30,
			// 80, 150, 250. This pass draws 30 and stops at 80, leaving drawSpIndex 1. The loop
			// below then draws entry 50; sprite 80 and entry 120; sprite 150 and entry 200. The
			// last pass draws 250. This order holds only if scene entries are in ascending y.
			for (int i = 0; sprites != null && i < sprites.length && sprites[i] != null; i++)
			{
				if (sprites[i].visible)
				{
					short[] size = sprites[i].getMaxSize();
					if (size == null)
					{
						continue;
					}
					// Sprites at or above the first entry's y are drawn before any building, so
					// buildings drawn later paint over them.
					if (sprites[i].yPosition <= firstY)
					{
						if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, sprites[i].xPosition + size[0], sprites[i].yPosition + size[1], size[2], size[3]))
						{
							sprites[i].paint(g);
						}
						drawSpIndex = i + 1;
					}
					else
					{
						break;
					}
				}
				else
				{
					// A hidden sprite still counts as handled, so it does not stop the scan.
					drawSpIndex = i + 1;
				}
			}
			// 遍历场景建筑物和行走对象并画出来
			for (int i = 0; spLayer != null && i < spLayer.length; i++)
			{
				// 画出行走对象
				if (i > 0 && i < spLayer.length)
				{
					// 画出行走对象
					for (int j = drawSpIndex; sprites != null && j < sprites.length && sprites[j] != null; j++)
					{
						if (sprites[j].visible)
						{
							short[] size = sprites[j].getMaxSize();
							if (size == null)
							{
								continue;
							}
							// Only sprites with y in the range (previous entry's y, this entry's
							// y] are drawn before this entry. The first sprite beyond that range
							// breaks the loop and is left for a later entry.
							if (sprites[j].yPosition > spLayer[i - 1][2])
							{
								if (sprites[j].yPosition <= spLayer[i][2])
								{
									if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, sprites[j].xPosition + size[0], sprites[j].yPosition + size[1], size[2], size[3]))
									{
										sprites[j].paint(g);
									}
									drawSpIndex = j + 1;
								}
								else
								{
									break;
								}
							}
						}
						else
						{
							drawSpIndex = j + 1;
						}
					}
				}
				// 画出场景建筑物
				if (isVisibleBuilding(i) && buildings[spLayer[i][0]] != null)
				{
					short[] size = buildings[spLayer[i][0]].getSize();
					if (size == null)
					{
						continue;
					}
					if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, spLayer[i][1] + size[0], spLayer[i][2] + size[1], size[2], size[3]))
					{
						buildings[spLayer[i][0]].paint(g, spLayer[i][1], spLayer[i][2]);
					}
				}
			}
			// 画出处于最后方的行走对象
			int lastY = spLayer[spLayer.length - 1][2];
			// Sprites below the last entry are drawn after every building.
			for (int i = drawSpIndex; sprites != null && i < sprites.length && sprites[i] != null; i++)
			{
				if (sprites[i].visible)
				{
					short[] size = sprites[i].getMaxSize();
					if (size == null)
					{
						continue;
					}
					if (sprites[i].yPosition > lastY)
					{
						if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, sprites[i].xPosition + size[0], sprites[i].yPosition + size[1], size[2], size[3]))
						{
							sprites[i].paint(g);
						}
					}
				}
			}
		}
		g.translate(viewX - x, viewY - y);
	}

	/**
	 * Draws the block geometry of visible scene buildings, then of visible ground and fly sprites,
	 * through their paintBlock methods. Unlike paint, it applies no translation, and only the
	 * buildings are culled against the view.
	 */
	public void paintBlock(Graphics g)
	{
		for (int i = 0; spLayer != null && i < spLayer.length; i++)
		{
			if ((spLayer[i] == null) || !isVisibleBuilding(i) || buildings[spLayer[i][0]] == null)
			{
				continue;
			}
			short[] size = buildings[spLayer[i][0]].getSize();
			if (size == null)
			{
				continue;
			}
			if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, spLayer[i][1] + size[0], spLayer[i][2] + size[1], size[2], size[3]))
			{
				buildings[spLayer[i][0]].paintBlock(g, spLayer[i][1], spLayer[i][2]);
			}
		}
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] == null || !sprites[i].visible)
			{
				continue;
			}
			sprites[i].paintBlock(g);
		}
		for (int i = 0; flySprites != null && i < flySprites.length; i++)
		{
			if (flySprites[i] == null || !flySprites[i].visible)
			{
				continue;
			}
			flySprites[i].paintBlock(g);
		}
	}

	/**
	 * Draws the fly sprites, sorted by y, with the same translation and culling as paint. The
	 * caller decides when this runs relative to paint.
	 */
	public void paintFlyLayer(Graphics g, int x, int y)
	{
		sortSprite(flySprites);
		g.translate(-viewX + x, -viewY + y);
		for (int i = 0; flySprites != null && i < flySprites.length && flySprites[i] != null; i++)
		{
			if (flySprites[i].visible)
			{
				short[] size = flySprites[i].getMaxSize();
				if (size == null)
				{
					continue;
				}
				if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, flySprites[i].xPosition + size[0], flySprites[i].yPosition + size[1], size[2], size[3]))
				{
					flySprites[i].paint(g);
				}
			}
		}
		g.translate(viewX - x, viewY - y);
	}

	/**
	 * Draws the ceiling entries with the same translation and culling as paint. ceilLayerSwitch is
	 * read without a null check and this method does not call updateViewSwitch. So whenever
	 * ceilLayer is non-null, paint or isVisibleBuilding must have run since the last load or
	 * setFinishedEvent.
	 */
	public void paintFrontLayer(Graphics g, int x, int y)
	{
		g.translate(-viewX + x, -viewY + y);
		for (int i = 0; ceilLayer != null && i < ceilLayer.length; i++)
		{
			boolean allowDraw = ceilLayerSwitch[i];
			if (allowDraw && buildings[ceilLayer[i][0]] != null)
			{
				short[] size = buildings[ceilLayer[i][0]].getSize();
				if (size == null)
				{
					continue;
				}
				if (Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, ceilLayer[i][1] + size[0], ceilLayer[i][2] + size[1], size[2], size[3]))
				{
					buildings[ceilLayer[i][0]].paint(g, ceilLayer[i][1], ceilLayer[i][2]);
				}
			}
		}
		g.translate(viewX - x, viewY - y);
	}

	/**
	 * Advances each non-null building by one call to its playAnimate.
	 */
	public void playAnimate()
	{
		for (int i = 0; buildings != null && i < buildings.length; i++)
		{
			if (buildings[i] != null)
			{
				buildings[i].playAnimate();
			}
		}
	}

	/**
	 * Rebuilds from the last file through the binary loader with default options. Remapping or
	 * recolouring passed to the first load is not repeated, and lastImgPath goes through
	 * genRealImgPath again.
	 */
	public void reloadBuildings()
	{
		if (lastFile != null)
		{
			getBuildingFromDatFile(lastFile, laseAvPath, lastImgPath);
		}
	}

	/**
	 * Inverse of clearSpritesImg. Animations reload their av images, and static sprites fetch
	 * roleImg again from the pool by imgPath; for ground sprites the fetch is skipped when imgPath
	 * is null.
	 */
	public void reloadSpritesImg()
	{
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] != null && sprites[i].type == 1)
			{
				if (sprites[i].ani != null && sprites[i].ani.av != null)
				{
					sprites[i].ani.av.reloadImages();
				}
			}
			else if (sprites[i] != null && sprites[i].type == 0)
			{
				if (sprites[i].imgPath != null)
				{
					sprites[i].roleImg = Pool.getImageFromPool(sprites[i].imgPath);
				}
			}
		}
		for (int i = 0; flySprites != null && i < flySprites.length; i++)
		{
			if (flySprites[i] != null && flySprites[i].type == 1)
			{
				if (flySprites[i].ani != null && flySprites[i].ani.av != null)
				{
					flySprites[i].ani.av.reloadImages();
				}
			}
			else if (flySprites[i] != null && flySprites[i].type == 0)
			{
				flySprites[i].roleImg = Pool.getImageByBytesFromPool(flySprites[i].imgPath);
			}
		}
		for (int i = 0; floorSprites != null && i < floorSprites.length; i++)
		{
			if (floorSprites[i] != null && floorSprites[i].type == 1)
			{
				if (floorSprites[i].ani != null && floorSprites[i].ani.av != null)
				{
					floorSprites[i].ani.av.reloadImages();
				}
			}
			else if (floorSprites[i] != null && floorSprites[i].type == 0)
			{
				floorSprites[i].roleImg = Pool.getImageByBytesFromPool(floorSprites[i].imgPath);
			}
		}
	}

	/**
	 * Nulls the first slot holding this exact sprite, then compacts. clearDeleted re-sorts and
	 * trims all three lists, not only this one.
	 */
	public void removeFloorSprite(MyLayer sprite)
	{
		if (sprite == null || floorSprites == null)
		{
			return;
		}
		int index = -1;
		for (int i = 0; floorSprites != null && i < floorSprites.length; i++)
		{
			if (floorSprites[i] == sprite)
			{
				index = i;
				break;
			}
		}
		if (index >= 0)
		{
			floorSprites[index] = null;
		}
		clearDeleted();
	}

	public void removeFlySprite(MyLayer sprite)
	{
		if (sprite == null || flySprites == null)
		{
			return;
		}
		int index = -1;
		for (int i = 0; flySprites != null && i < flySprites.length; i++)
		{
			if (flySprites[i] == sprite)
			{
				index = i;
				break;
			}
		}
		if (index >= 0)
		{
			flySprites[index] = null;
		}
		clearDeleted();
	}

	/**
	 * Removes every ground sprite with this id, not just the first.
	 */
	public void removeSprite(int id)
	{
		if (sprites == null)
		{
			return;
		}
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites != null && sprites[i] != null && sprites[i].id == id)
			{
				int index = i;
				sprites[index] = null;
			}
		}
		clearDeleted();
	}

	/**
	 * Removes only the first ground sprite that matches both layerType and id.
	 */
	public void removeSprite(int layerType, int id)
	{
		if (sprites == null)
		{
			return;
		}
		int index = -1;
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] != null && sprites[i].layerType == layerType && sprites[i].id == id)
			{
				index = i;
				break;
			}
		}
		if (index >= 0)
		{
			sprites[index] = null;
		}
		clearDeleted();
	}

	/**
	 * Matches by identity. A sprite not in the list still triggers clearDeleted.
	 */
	public void removeSprite(MyLayer sprite)
	{
		if (sprite == null || sprites == null)
		{
			return;
		}
		int index = -1;
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] == sprite)
			{
				index = i;
				break;
			}
		}
		if (index >= 0)
		{
			sprites[index] = null;
		}
		clearDeleted();
	}

	/**
	 * Moves the view by (x, y) and clamps it to the map: first at 0, then so that the view's far
	 * edge stays within mapWidth and mapHeight. The upper clamp runs last, so a view wider than
	 * the map ends at mapWidth - viewWidth, which is negative.
	 */
	public void scroll(int x, int y)
	{
		viewX += x;
		viewY += y;
		if (viewX < 0)
		{
			viewX = 0;
		}
		if (viewY < 0)
		{
			viewY = 0;
		}
		if (viewX + viewWidth > mapWidth)
		{
			viewX = (short) (mapWidth - viewWidth);
		}
		if (viewY + viewHeight > mapHeight)
		{
			viewY = (short) (mapHeight - viewHeight);
		}
	}

	/**
	 * Moves the view toward a window of the given size centred on (toCenterX, toCenterY). The
	 * target corner is clamped to the range 0 to map size minus window size, never below 0. The
	 * view size is set to the window size, capped at the map size. With scrollSpeed > 0, each axis
	 * moves at most scrollSpeed per call and snaps onto the target, and the method returns true
	 * only on a call where neither axis had to move. Example: with viewX 0, target 25 and speed
	 * 10, calls reach 10, 20, 25, and the fourth call returns true if y is already in place. With
	 * scrollSpeed ≤ 0 the view jumps and true is returned at once.
	 */
	public boolean scrollCenterWindow(int windowWidth, int windowHeight, int toCenterX, int toCenterY, int scrollSpeed)
	{
		short toWindowX = (short) (toCenterX - windowWidth / 2);
		short toWindowY = (short) (toCenterY - windowHeight / 2);
		if (toWindowX < 0)
		{
			toWindowX = 0;
		}
		else if (toWindowX > mapWidth - windowWidth)
		{
			toWindowX = (short) (mapWidth - windowWidth);
			if (toWindowX < 0)
			{
				toWindowX = 0;
			}
		}
		if (toWindowY < 0)
		{
			toWindowY = 0;
		}
		else if (toWindowY > mapHeight - windowHeight)
		{
			toWindowY = (short) (mapHeight - windowHeight);
			if (toWindowY < 0)
			{
				toWindowY = 0;
			}
		}
		viewWidth = (short) (windowWidth <= mapWidth ? windowWidth : mapWidth);
		viewHeight = (short) (windowHeight <= mapHeight ? windowHeight : mapHeight);

		boolean xScrollComplete = false;
		boolean yScrollComplete = false;
		if (scrollSpeed > 0)
		{
			// The extra bound stops forward scrolling once the view reaches the map's far edge.
			if (viewX < toWindowX && viewX < mapWidth - windowWidth)
			{

				viewX += scrollSpeed;
				if (viewX > toWindowX)
				{
					viewX = toWindowX;
				}
			}
			else if (viewX > toWindowX && viewX > 0)
			{
				viewX -= scrollSpeed;
				if (viewX < toWindowX)
				{
					viewX = toWindowX;
				}
			}
			else
			{
				xScrollComplete = true;
			}
			if (viewY < toWindowY && viewY < mapHeight - windowHeight)
			{
				viewY += scrollSpeed;
				if (viewY > toWindowY)
				{
					viewY = toWindowY;
				}
			}
			else if (viewY > toWindowY && viewY > 0)
			{
				viewY -= scrollSpeed;
				if (viewY < toWindowY)
				{
					viewY = toWindowY;
				}
			}
			else
			{
				yScrollComplete = true;
			}
		}
		else
		{
			viewX = toWindowX;
			viewY = toWindowY;
			xScrollComplete = true;
			yScrollComplete = true;
		}
		return xScrollComplete && yScrollComplete;
	}

	/**
	 * Only stores the phase. The switch arrays are not cleared, so the new phase affects
	 * visibility once they are rebuilt after a load or setFinishedEvent.
	 */
	public void setCurrentPhase(int phase)
	{
		this.phase = phase;
	}

	/**
	 * Clearing the switches makes the next updateViewSwitch recompute visibility against the new
	 * event list.
	 */
	public void setFinishedEvent(int[] finishedEvents)
	{
		finishedEvent = finishedEvents;
		spLayerSwitch = null;
		floorLayerSwitch = null;
		ceilLayerSwitch = null;
	}

	public void setMapHeight(short mapHeight)
	{
		this.mapHeight = mapHeight;
	}

	public void setMapWidth(short mapWidth)
	{
		this.mapWidth = mapWidth;
	}

	public void setTeamRoles(MyLayer[] teamRoles)
	{
		this.teamRoles = teamRoles;
	}

	/**
	 * Sets position and size directly, without the clamping that scroll applies; the values are
	 * cut to shorts.
	 */
	public void setViewWindow(int windowX, int windowY, int windowW, int windowH)
	{
		viewX = (short) windowX;
		viewY = (short) windowY;
		viewWidth = (short) windowW;
		viewHeight = (short) windowH;
	}

	/**
	 * Sorts each list in place by ascending y.
	 */
	public void sortSprite()
	{
		sortSprite(sprites);
		sortSprite(flySprites);
		sortSprite(floorSprites);
	}

	public void sortSprite(MyLayer[] theSprites)
	{
		sortSprite(theSprites, 0);
	}

	/**
	 * Shell sort on yPosition with gaps n/2, n/4, and so on down to 1. orderType 0 gives ascending
	 * y; any other value gives descending y. A null slot sorts as y 32767, so nulls go last in
	 * ascending order and first in descending order, tying with sprites at y 32767. Example:
	 * [B(60), null, A(10)] sorted ascending becomes [A, B, null].
	 */
	public void sortSprite(MyLayer[] theSprites, int orderType)
	{
		if (theSprites == null)
		{
			return;
		}
		int dataLength = theSprites.length;
		int n = dataLength;
		for (dataLength /= 2; dataLength != 0; dataLength /= 2)
		{
			for (int i = dataLength; i < n; i++)
			{
				// temp stays null for a null slot, so writing it back at the insertion point moves
				// the hole.
				MyLayer temp = null;
				short yPosition1;
				if (theSprites[i] == null)
				{
					yPosition1 = 32767;
				}
				else
				{
					temp = theSprites[i];
					yPosition1 = temp.yPosition;
				}
				int pointer = i - dataLength;
				short yPosition2;
				if (theSprites[pointer] == null)
				{
					yPosition2 = 32767;
				}
				else
				{
					yPosition2 = theSprites[pointer].yPosition;
				}
				if (orderType == 0)
				{
					while (yPosition1 < yPosition2 && pointer >= 0 && pointer < n)
					{
						theSprites[pointer + dataLength] = theSprites[pointer];
						pointer -= dataLength;
						if (pointer >= 0 && pointer < n)
						{
							if (theSprites[pointer] == null)
								yPosition2 = 32767;
							else
								yPosition2 = theSprites[pointer].yPosition;
						}
						else
						{
							break;
						}
					}
				}
				else
				{
					while (yPosition1 > yPosition2 && pointer >= 0 && pointer < n)
					{
						theSprites[pointer + dataLength] = theSprites[pointer];
						pointer -= dataLength;
						if (pointer >= 0 && pointer < n)
						{
							if (theSprites[pointer] == null)
								yPosition2 = 32767;
							else
								yPosition2 = theSprites[pointer].yPosition;
						}
						else
						{
							break;
						}
					}
				}
				theSprites[pointer + dataLength] = temp;
			}
		}
	}

	/**
	 * True if any ground sprite matching layerType and spriteId overlaps the view. Every match is
	 * checked, not just the first.
	 */
	public boolean SpriteInScreen(int layerType, int spriteId)
	{
		boolean returnValue = false;
		for (int i = 0; sprites != null && i < sprites.length; i++)
		{
			if (sprites[i] != null && sprites[i].layerType == layerType && sprites[i].id == spriteId && Tools.checkBoxInter(viewX, viewY, viewWidth, viewHeight, sprites[i].getMaxSize()[0] + sprites[i].xPosition, sprites[i].getMaxSize()[1] + sprites[i].yPosition,
				sprites[i].getMaxSize()[2], sprites[i].getMaxSize()[3]))
			{
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Builds each missing switch array; arrays already built are left alone. All entries start
	 * visible, and event rows and phase rows can turn entries off but never back on. In an event
	 * row, [0] is the layer index. A positive id hides the entry unless that event is in
	 * finishedEvent, and a negative id hides it if event -id is finished. Example: row {3, 7, -9}
	 * keeps entry 3 visible only when 7 is finished and 9 is not. A phase row {3, 1, 2} hides
	 * entry 3 unless the current phase is 1 or 2.
	 */
	private void updateViewSwitch()
	{
		if (spLayerSwitch == null && spLayer != null)
		{
			spLayerSwitch = new boolean[spLayer.length];
			for (int i = 0; i < spLayerSwitch.length; i++)
			{
				spLayerSwitch[i] = true;
			}
			for (int i = 0; scenePreEvent != null && i < scenePreEvent.length; i++)
			{
				for (int j = 1; j < scenePreEvent[i].length; j++)
				{
					if (scenePreEvent[i][j] > 0 && !Tools.intArrContain(finishedEvent, scenePreEvent[i][j]) || scenePreEvent[i][j] < 0 && Tools.intArrContain(finishedEvent, -scenePreEvent[i][j]))
					{
						spLayerSwitch[scenePreEvent[i][0]] = false;
						break;
					}
				}
			}
			for (int i = 0; scenePrePhase != null && i < scenePrePhase.length; i++)
			{
				boolean found = false;
				for (int j = 1; j < scenePrePhase[i].length; j++)
				{
					if (scenePrePhase[i][j] == phase)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					spLayerSwitch[scenePrePhase[i][0]] = false;
				}
			}
		}
		// Floor and ceiling entries follow the same rules, using their own event and phase rows.
		if (floorLayerSwitch == null && floorLayer != null)
		{
			floorLayerSwitch = new boolean[floorLayer.length];
			for (int i = 0; i < floorLayerSwitch.length; i++)
			{
				floorLayerSwitch[i] = true;
			}
			for (int i = 0; floorPreEvent != null && i < floorPreEvent.length; i++)
			{
				for (int j = 1; j < floorPreEvent[i].length; j++)
				{
					if (floorPreEvent[i][j] > 0 && !Tools.intArrContain(finishedEvent, floorPreEvent[i][j]) || floorPreEvent[i][j] < 0 && Tools.intArrContain(finishedEvent, -floorPreEvent[i][j]))
					{
						floorLayerSwitch[floorPreEvent[i][0]] = false;
						break;
					}
				}
			}
			for (int i = 0; floorPrePhase != null && i < floorPrePhase.length; i++)
			{
				boolean found = false;
				for (int j = 1; j < floorPrePhase[i].length; j++)
				{
					if (floorPrePhase[i][j] == phase)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					floorLayerSwitch[floorPrePhase[i][0]] = false;
				}
			}
		}
		if (ceilLayerSwitch == null && ceilLayer != null)
		{
			ceilLayerSwitch = new boolean[ceilLayer.length];
			for (int i = 0; i < ceilLayerSwitch.length; i++)
			{
				ceilLayerSwitch[i] = true;
			}
			for (int i = 0; ceilPreEvent != null && i < ceilPreEvent.length; i++)
			{
				for (int j = 1; j < ceilPreEvent[i].length; j++)
				{
					if (ceilPreEvent[i][j] > 0 && !Tools.intArrContain(finishedEvent, ceilPreEvent[i][j]) || ceilPreEvent[i][j] < 0 && Tools.intArrContain(finishedEvent, -ceilPreEvent[i][j]))
					{
						ceilLayerSwitch[ceilPreEvent[i][0]] = false;
						break;
					}
				}
			}
			for (int i = 0; ceilPrePhase != null && i < ceilPrePhase.length; i++)
			{
				boolean found = false;
				for (int j = 1; j < ceilPrePhase[i].length; j++)
				{
					if (ceilPrePhase[i][j] == phase)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					ceilLayerSwitch[ceilPrePhase[i][0]] = false;
				}
			}
		}
	}
}

/*
 * Holds a map building that is either a still image or an animation, plus its block rectangles
 * stored as groups of four shorts (x, y, width, height) relative to the building's anchor point.
 * paint draws the building anchored at its bottom centre. For animations it may also draw the
 * visible team members reflected inside the building's mirror rectangles. getBlock returns copies
 * of the rectangles moved to a map position, or asks the animation for them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Building {
	private Image img;
	public Animate ani;
	
	/**
	 * Bounding box as x and y offsets from the anchor, then width and height; for a 40 by 60 image
	 * it is {-20, -60, 40, 60}.
	 */
	public short[] size;
	
	public short[] getSize(){
		return size;
	}

	public static final byte TYPE_IMG = 0;
	public static final byte TYPE_ANI = 1;

	public byte type;
	
	public String filename;

	/** block rectangles, four values per rectangle **/
	private short[] block; 
	
	Image alphaImg;
	
	boolean haveGetAniBlock;
	short[] aniBlock;
	
	public Building(Image img, short[] block) {
		type = TYPE_IMG;
		this.img = img;
		this.block = block;
		if(img!=null) {
			size = new short[] { (short) (-img.getWidth() / 2),
					(short) (-img.getHeight()), (short) (img.getWidth()),
					(short) (img.getHeight()) };
		}
	}

	public Building(Animate ani, short[] block) {
		type = TYPE_ANI;
		this.ani = ani;
		if(ani!=null) {
			size = ani.av.getMaxSize();
		}
		this.block = block;
	}

	public void paint(Graphics g, int xPosition, int yPosition) {
		switch (type) {
		case TYPE_IMG:
			if (img != null) {
				// Anchor 33 is Graphics.BOTTOM | Graphics.HCENTER, which matches the offsets
				// stored in size.
				g.drawImage(img, xPosition, yPosition, 33);
			}
			break;
		case TYPE_ANI:
			if (ani != null) {
				ani.xPosition = (short) xPosition;
				ani.yPosition = (short) yPosition;
				ani.paint(g);
				
				// Without a team there is nothing to reflect.
				if(SpriteLayer.self.teamRoles==null) {
					break;
				}
				// draw the team members reflected in the mirror areas of this building
				if(Config.cutAvImg==0 && Config.useGlassMirror && !SpriteLayer.self.teamRoles[0].inSky) {
					// Mirror rectangles are already moved to this building's drawing position.
					short[] mirrorArea = getBlock(xPosition, yPosition, SpriteLayer.mirrorBlockType);
					if(mirrorArea==null) {
						break;
					}
					
					MyLayer[] sortSp;
					// The members are sorted in a new array, so the order of teamRoles itself
					// stays unchanged.
					if(SpriteLayer.self.teamRoles.length>1) {
						sortSp = new MyLayer[SpriteLayer.self.teamRoles.length];
						for(int i=0;i<SpriteLayer.self.teamRoles.length;i++) {
							sortSp[i] = SpriteLayer.self.teamRoles[i];
						}
						SpriteLayer.self.sortSprite(sortSp, 1);
					}else {
						sortSp = SpriteLayer.self.teamRoles;
					}
					
					for(int i=0;i<sortSp.length;i++) {
						MyLayer sp = sortSp[i];
						if(!sp.visible) {
							continue;
						}
						
						final int xInMirror = sp.xPosition;
						// Reflects the sprite about the building's base line: with a base at 100
						// and a sprite at 90 the reflection is drawn at 110.
						final int yInMirror = yPosition*2-sp.yPosition;
						final int mirrorAct = SpriteLayer.getMirrorAct(sp.ani.getActID());
						
						short[] spSize = sp.ani.getMaxSize();
						// The bound of length minus 3 makes sure every step reads a full group of
						// four values.
						for(int j=0;j<mirrorArea.length-3;j+=4) {
							if(Tools.checkBoxInter(mirrorArea[j], mirrorArea[j+1], mirrorArea[j+2], mirrorArea[j+3],
									spSize[0]+xInMirror, spSize[1]+yInMirror, spSize[2], spSize[3])
									) {
								// The clip is saved so it can be restored after the reflection has
								// been drawn inside the mirror rectangle.
								int clipX = g.getClipX();
								int clipY = g.getClipY();
								int clipWidth = g.getClipWidth();
								int clipHeight = g.getClipHeight();
								
								g.setClip(mirrorArea[j], mirrorArea[j+1], mirrorArea[j+2], mirrorArea[j+3]);
								if(Config.useAlphaMirror) {
									// The alpha images are created on first use only; useWhichImg
									// is set back to 0 after the draw.
									if(sp.ani.av.imgInMirror==null) {
										sp.ani.av.createAlphaPics(80, 2);
									}
									sp.ani.av.useWhichImg = 2;
								}
								
								int frame = sp.ani.getFrame();
								// The mirror action may have fewer frames: frame 5 with a
								// four-frame mirror action is drawn as frame 3.
								if(frame > sp.ani.getFrameLength(mirrorAct)-1) {
									frame = sp.ani.getFrameLength(mirrorAct)-1;
								}
								sp.ani.av.paint(g, mirrorAct, 
										frame,
										xInMirror, yInMirror, false);
								sp.ani.av.useWhichImg = 0;
								
								g.setClip(clipX, clipY, clipWidth, clipHeight);
							}
						}
					}
				}
			}
			break;
		}
	}

	public void paintBlock(Graphics g, int xPosition, int yPosition) {
		g.setColor(0xff0000);
		switch (type) {
		case TYPE_IMG:
			for (int i = 0; block != null && i < block.length; i += 4) {
				g.drawRect(block[i] + xPosition, block[i + 1] + yPosition,
						block[i + 2], block[i + 3]);
			}
			break;
		case TYPE_ANI:
			if (block != null) {
				// Stored rectangles take precedence; the animation's own blocks are drawn only
				// when none are stored.
				for (int i = 0; block != null && i < block.length; i += 4) {
					g.drawRect(block[i] + xPosition, block[i + 1] + yPosition,
							block[i + 2], block[i + 3]);
				}
			} else if (ani != null) {
				ani.xPosition = (short) xPosition;
				ani.yPosition = (short) yPosition;
				ani.paintBlock(g);
			}
			break;
		}
	} // end paintBlock

	public void nextFrame(boolean forward) {
		if (type == TYPE_ANI && ani != null) {
			ani.nextFrame(forward);
		}
	}

	public void setFrame(int frameId) {
		if (type == TYPE_ANI && ani != null) {
			ani.setFrame(frameId);
		}
	}

	public short[] getBlock(int xPosition, int yPosition, int blockType) {
		short[] block = null;
		switch (type) {
		case TYPE_IMG:
			if (img != null && this.block != null) {
				block = new short[this.block.length];
				// Working on a copy keeps the stored relative rectangles unchanged across calls.
				System.arraycopy(this.block, 0, block, 0, this.block.length);
				for (int i = 0; i < block.length; i += 4) { // offset the blocks to the given position
					block[i] += xPosition;
					block[i + 1] += yPosition;
				}
			}
			break;
		case TYPE_ANI:
			break;
		default:
			return block;
		}
		// Stored rectangles answer block types 0 and 1. Other types come from the animation; an
		// image building has no animation, so it keeps the copy made above.
		if (this.block != null && (blockType == 1 || blockType == 0)) {
			block = new short[this.block.length];
			System.arraycopy(this.block, 0, block, 0, this.block.length);
			for (int i = 0; i < block.length; i += 4) { // offset the blocks to the given position
				block[i] += xPosition;
				block[i + 1] += yPosition;
			}
		} else if (ani != null) {
			block = ani.av.getRectBox(0, 0, xPosition, yPosition, blockType);
		}
		return block;
	}

	/**
	 * Same as nextFrame(true).
	 */
	public void playAnimate() {
		if (type == TYPE_ANI && ani != null) {
			ani.nextFrame(true);
		}
	}

}

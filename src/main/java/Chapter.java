/*
 * Plays one story chapter screen, described by a `chapterN:` … `chapterNEnd` section of a text
 * file. `readFromFile` must run first: it fills the colours, images, animation, text layout,
 * effect type and next-state data that `paint` then draws each frame. In type 1 the text scrolls
 * upward with a speed-up key. `keyPressed` decides when the player may leave, and `gotoNextState`
 * either changes scene or loads another chapter. It then clears the shared move points, flowers
 * and image pool.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Chapter {
	private byte contentSpeed = 1;
	private byte addSpeed;
	private short alpha = 0xff;
	private Image titleImg;
	private byte[] titleImgBytes;
	private String title;
	private String subTitle;
	/**
	 * Type 2 shows no text. Type 1 scrolls the text lines. Any other value only shows the skip
	 * label.
	 */
	private byte contentShowType;
	private short titleY;
	private short subtitleY;
	
	/**
	 * Y of the first text line. It starts at the bottom of the text box and decreases as the text
	 * scrolls up.
	 */
	private short contentY;
	private Image contentImg;
	private String[] contentArr;
	private short[] contentXYWH;
	/**
	 * Element 0 picks the action: 1 changes scene using elements 1 and 2, and 2 loads the chapter
	 * given by element 1.
	 */
	private short[] nextState;
	private int color = 0x9cdaf9;
	private int outerCor = 0x1a3f53;
	private int titleCor;
	private int subtitleCor;
	private int contentColor;
	private int bgColor;
	
	private byte move;
	private byte otherMoveType;
	
	/**
	 * Scroll offset of the background image. It only ever decreases from 0.
	 */
	private int bg2X;
	
	/**
	 * `t1` marks the start of the current flash cycle; because it starts at 0, the first `flash`
	 * call only resets it.
	 */
	private long t1, t2;
	
	private Animate av;
	private short[] avPos;
	private Rain rain;
	
	/**
	 * Returns false, after clearing the pool, when the chapter section is not in the file. On
	 * success it also starts the chapter music with loop count -1.
	 */
	public boolean readFromFile(String filename, int chapterId) {
		Main.self.stopMusic();
		Game.clearMovePoint();
		

		if(Config.isClearPool){
			Pool.clear(0);
		}
		String all = Tools.readUTFFile(filename);
		String start = "chapter" + chapterId + ":";
		String end = "chapter" + chapterId + "End";
		String chapter = Tools.getSubString(all, start, end);
		if (chapter != null) {
			String music = Tools.getStrProperty(chapter, "music");
			bgColor = Tools.str2int(Tools.getStrProperty(chapter, "bgColor"));
			title = Tools.getStrProperty(chapter, "title");
			if(title!=null&&(title.endsWith(".png")||title.endsWith(".gf"))){
				 titleImgBytes = Pool.getFileBytesFromPool(title,
						1);
			}
			titleY = Tools.getShortProperty(chapter, "titleY");
			subTitle = Tools.getStrProperty(chapter, "subtitle");
			subtitleY = Tools.getShortProperty(chapter, "subtitleY");
			titleCor = Tools.getIntProperty(chapter, "titleCor");
			subtitleCor = Tools.getIntProperty(chapter, "subtitleCor");
			 String contentImgPath ;
			
			contentImgPath = Tools.getStrProperty(chapter, "contentImg") ;
			Tools.getShortArrProperty(chapter,
					"contentImgPos");
			move = Tools.getByteProperty(chapter, "move");
			otherMoveType = Tools.getByteProperty(chapter, "otherMoveType");
			if(contentImgPath!=null&&!contentImgPath.equals("")){
				if(contentImgPath.endsWith(".map")){
					
					contentImg=Tools.getImageByMap(contentImgPath);
				}else{
					contentImg = Pool.getImageFromPool(contentImgPath,
							0);
				}
			}
		
			String avPath = Tools.getStrProperty(chapter, "av");
			avPos = Tools.getShortArrProperty(chapter, "avPos");
			// When an `.av` animation is named, `avPos` must hold at least two values, because
			// both are read without a check.
			if(avPath!=null&&!avPath.equals("")&&avPath.endsWith(".av")){
				av = new Animate();
				av.readFile(avPath, "pics", 0);
				av.setPosition(avPos[0], avPos[1]);
				av.setAct(3);
			}
			String content = Tools.getSubString(chapter, "content:",
					"contentEnd");
			short[] contentPos = Tools.getShortArrProperty(chapter,
					"contentPos");
			nextState = Tools.getShortArrProperty(chapter, "nextScene");
			contentShowType = Tools.getByteProperty(chapter, "contentShowType");
			contentColor = Tools.str2int(Tools.getStrProperty(chapter, "contentColor"));
			// Three or more `contentPos` values are taken as the full box x, y, w, h. Two values
			// give x, y, with the width mirrored from the left margin and the height reaching one
			// text row above the bottom. With no `contentPos`, the margins are 10.
			if(contentShowType!=2){
				if (contentPos != null) {
					if (contentPos.length > 2) {
						contentXYWH = contentPos;
					}else{
						contentXYWH = new short[] { contentPos[0],
								contentPos[1],
								(short) (SceneCanvas.self.width - contentPos[0] * 2),
								(short) (SceneCanvas.self.height - Tools.FONT_ROW_SPACE - contentPos[1]) };
					}
				} else {
					contentXYWH = new short[] { 10, 10,
							(short) (SceneCanvas.self.width - 20),
							(short) (SceneCanvas.self.height - Tools.FONT_ROW_SPACE - 10) };
				}
				// Text starts just below the box, so it scrolls in from the bottom. The lines are
				// wrapped to the box width.
				contentY = (short) (contentXYWH[1] + contentXYWH[3]);
				contentArr = Tools.splitStr(content, "\r\n", contentXYWH[2]);
			}
			if(otherMoveType==3){
				
				 rain = new Rain();
				// Rain density scales with screen width: 50 drops at 240 pixels, and 176 * 50 /
				// 240 = 36 at 176 pixels.
				int max = SceneCanvas.self.width*50/240;
				rain.createRainGroup(0, 0, SceneCanvas.self.width, SceneCanvas.self.height, max);
			}
			
			Main.self.playMusic(music, -1, Config.musicVolumn);
			return true;
		} else {
			if(Config.isClearPool){
			Pool.clear(0);
			}
			return false;
		}
	}

	public void paint(Graphics g) {
		g.setColor(bgColor);
		g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		if (contentImg != null) {
			if(move==1){
				// The background moves 2 pixels every other tick. Because `bg2X` is never
				// positive, the remainder passed on lies between `-width` and 0.
				if(SceneCanvas.self.threadStep%2 == 0){
					bg2X-=2;
				}
				Battle.drawMoveImage(g, bg2X%SceneCanvas.self.width, 0, SceneCanvas.self.width-bg2X%SceneCanvas.self.width, contentImg, 0);
			}else{
			 g.drawImage(contentImg, 0, 0, Graphics.LEFT|Graphics.TOP);
			}
		}
		if(otherMoveType==3){
			flash(g);
		}
		if(av!=null){
			av.paint(g);
			if(SceneCanvas.self.threadStep%2==0){
				av.nextFrame(true);
			}
		}
		if (contentShowType != 2) {
			if (contentShowType == 1) {
				
				
				if (contentArr != null && contentXYWH != null) {
					this.input();
					// The clip extends 5 pixels past each side of the text box so that shadowed
					// text is not cut.
					g.setClip(contentXYWH[0] - 5, contentXYWH[1],
							contentXYWH[2] + 10, contentXYWH[3]);
					short contentInfoH = 0;
					g.setColor(contentColor);
					for (int i = 0; contentArr != null && i < contentArr.length; i++) {
						// Only lines within one row height of the box are drawn; line i sits at
						// `contentY + i * (FONT_ROW_SPACE + 2)`.
						if ((contentY + contentInfoH) > ((contentXYWH[1] - (Tools.FONT_ROW_SPACE+2)))
								&& (contentY + contentInfoH) < (contentXYWH[1]
										+ contentXYWH[3]+ (Tools.FONT_ROW_SPACE+2))) {
							if (Config.useEnemyFlash) {
								Tools.drawFontWithShadow(g, contentArr[i],
										 contentXYWH[0],
								 contentY+ (Tools.FONT_ROW_SPACE+2) * i,0xffffff,
								 0x8b0000,20);
							} else {
								g.setColor(color);
								g.drawString(contentArr[i],
										contentXYWH[0],
										(contentY+ (Tools.FONT_ROW_SPACE+2) * i),20);
							}
						}
						contentInfoH += (Tools.FONT_ROW_SPACE + 2);
					}
					g.setClip(0, 0, SceneCanvas.self.width,
							SceneCanvas.self.height);
					if (SceneCanvas.self.threadStep % 2 == 0) {
						// The speed is 1 per other tick, or 6 while key 6 or 8 is held.
						contentY -= (contentSpeed+addSpeed);
					}
					// Once the last line has scrolled above the box top, the continue prompt
					// replaces the skip label.
					if (contentY < (contentXYWH[1]- contentArr.length * (Tools.FONT_ROW_SPACE+2))) {
						Tools
								.drawFontWithShadow(g, "触摸O键继续",
										SceneCanvas.self.getWidth()/2,
										SceneCanvas.self.getHeight()
												- 2, 0xff4d00, 0xffffff,
										Graphics.BOTTOM
												| Graphics.HCENTER);
					} else if(Config.model.equals("E2") || Config.model.equals("E398") || Config.model.equals("L7")||Config.model.equals("L6")  || Config.model.equals("K1")|| Config.model.equals("V8")|| Config.model.equals("V600") ){
						Tools.drawFontWithShadow(g, "跳过", 2,
								SceneCanvas.self.getHeight() - 2, 0xff4d00, 0xffffff,
								Graphics.BOTTOM | Graphics.LEFT);
					}else
					{		Tools.drawFontWithShadow(g, "跳过", SceneCanvas.self.getWidth()-2,
								SceneCanvas.self.getHeight() - 2, 0xff4d00, 0xffffff,
								Graphics.BOTTOM | Graphics.RIGHT);
						if(Config.touchScreen){
							MyTools.touchAreaOfRightSoft 
							= new int[] { 
									SceneCanvas.self.width - Tools.myFont.stringWidth("跳过")-2,
								SceneCanvas.self.height -Tools.FONT_ROW_SPACE,
								Tools.myFont.stringWidth("跳过") + 2,
								Tools.FONT_ROW_SPACE };
						}
					}
				}
			} else {
				if(Config.model.equals("E2") || Config.model.equals("E398") || Config.model.equals("L7")||Config.model.equals("L6") || Config.model.equals("K1")|| Config.model.equals("V8")|| Config.model.equals("V600")){
				Tools.drawFontWithShadow(g, "跳过", 2,
						SceneCanvas.self.getHeight() - 2, 0xff4d00, 0xffffff,
						Graphics.BOTTOM | Graphics.LEFT);
				}else{
					Tools.drawFontWithShadow(g, "跳过", SceneCanvas.self.getWidth()-2,
							SceneCanvas.self.getHeight() - 2, 0xff4d00, 0xffffff,
							Graphics.BOTTOM | Graphics.RIGHT);
					if(Config.touchScreen){
						MyTools.touchAreaOfRightSoft 
						= new int[] { 
								SceneCanvas.self.width - Tools.myFont.stringWidth("跳过")-2,
							SceneCanvas.self.height -Tools.FONT_ROW_SPACE,
							Tools.myFont.stringWidth("跳过") + 2,
							Tools.FONT_ROW_SPACE };
					}
				}
			}
		}
		if(otherMoveType==1){
			Game.drawMovePoint(g, -5, -5, SceneCanvas.self.width+10, SceneCanvas.self.height+10, 40, 1, 2);
		}else if(otherMoveType==2){
			Menu.drawFlower(g, 0,0,SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if(rain!=null&&otherMoveType==3){
			rain.paint(g);
		}
	}
	/**
	 * In each 3.5-second cycle, the screen is filled white in three 100 ms windows starting 3000,
	 * 3200 and 3400 ms after `t1`. At 3500 ms the cycle restarts. The fill only happens if a frame
	 * is painted inside a window.
	 */
	private void flash(Graphics g){
		t2 = System.currentTimeMillis();
		 if(t2-t1>3000&&t2-t1<3100){
			g.setColor(0xffffff);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}else if(t2-t1>=3200&&t2-t1<3300){
			g.setColor(0xffffff);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}else if(t2-t1>=3400&&t2-t1<3500){
			g.setColor(0xffffff);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}else if(t2-t1>=3500){
			t1=t2;
		}
	}

	public void keyPressed(int keyCode) {
		if(contentShowType==2){
			if (keyCode == 8) {
			} else  if(keyCode == Key.RIGHT_SOFT){
				gotoNextState();
			}
		}else if (contentShowType == 1 ) {
			if (contentArr != null && contentXYWH != null) {
			if (keyCode == 8) {
				// Key 8 only leaves once `contentY` has dropped below the box top by the line
				// count times `FONT_ROW_SPACE`. The right soft key can skip at any time.
				if (contentY < (contentXYWH[1]- contentArr.length * Tools.FONT_ROW_SPACE)) {
					gotoNextState();
				}
			} else if (keyCode == Key.RIGHT_SOFT) {
				gotoNextState();
			} 
		}
			
		} else {
			if (keyCode == Key.RIGHT_SOFT) {
				gotoNextState();
			}
		}
	}

	
	/**
	 * Reads the held-key set each painted frame rather than key events, so the speed-up lasts only
	 * while key 6 or 8 is down.
	 */
	private void input() {
		if (Tools.intArrContain(SceneCanvas.self.pressedKey,6)
				|| Tools.intArrContain(SceneCanvas.self.pressedKey,8)) {
			addSpeed = 5;
		} else {
			addSpeed = 0;
		}
	}

	private void gotoNextState() {
		if (nextState != null) {
			// With no `nextState`, only the event script advances. With a first value other than 1
			// or 2, only the cleanup below runs.
			if (nextState[0] == 1) {
				gotoNextScene();
				SceneCanvas.self.game.chapter = null;
			} else if (nextState[0] == 2) {
				SceneCanvas.self.game.loadStartChapter((byte) nextState[1]);
			}
		} else {
			gotoNextScene();
		}
		Game.clearMovePoint();
		Menu.clearFlower();
		if(Config.isClearPool){
			Pool.clear(0);
			}
	}

	private void gotoNextScene() {
		// A scene change needs at least three values: element 1 is the scene and element 2 the
		// byte argument. The event script always advances afterwards when an event manager exists.
		if (nextState != null && nextState.length >= 3) {
			SceneCanvas.self.game.isChapterChangeSence = true;
			SceneCanvas.self.game.changeScene(nextState[1], (byte) nextState[2]);
		}
		if (SceneCanvas.self.game.eventManager != null) {
			SceneCanvas.self.game.eventManager.nextScript(0,
					23);
		}
	}
}

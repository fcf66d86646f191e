/*
 * Shows a full-screen carousel of recommended games, each with an optional image, a name and a
 * vertically scrolling note, all read from a text file. gotoGameTuiJian builds the single
 * instance, loads the four parallel arrays, puts the canvas on screen and starts a thread that
 * repaints about every 30 ms. Each paint draws the screen, records touch rectangles that
 * pointerPressed maps back to key actions, and moves to the next game after 5000 ms. The back
 * action restores the previous screen and clears the static state. drawTuiJianIcon and
 * pointerPressedGotoGameTuiJian let another canvas draw an entry icon and open this screen from a
 * tap on it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameTuiJian extends Canvas implements Runnable {
	/**
	 * Single instance, set by the constructor; gotoGameTuiJian only opens the screen while it is
	 * null, and the back action clears it so a later call builds a fresh one.
	 */
	private static GameTuiJian _self;

	/**
	 * The repaint loop runs while this is true; start only launches a thread when both this is
	 * false and thread is null.
	 */
	private static boolean isRun;
	private short threadStep;
	private static Thread thread;

	/**
	 * Size in pixels of the page arrows drawn beside the "n / total" counter.
	 */
	private byte w_Triangle=18;
	private byte h_Triangle=12;
	/**
	 * Frames left to pause before and after the note scrolls; it is compared against
	 * maxScrollDelay.
	 */
	private short scrollDelay;
	private short maxScrollDelay=8;
	/**
	 * Vertical pixel offset of the note text, zero or negative, reset whenever the shown game
	 * changes.
	 */
	private short scrollYOffset;

	private static long showTime;
	private static Displayable gameDisp;
	private static MIDlet midlet;
	private static int screenWidth=240;
	private static int screenHeight=320;

	private static String gameName[],
	                      gameNote[],
	                      gameimgAvPath[],
	                      gameUrl[];

	/**
	 * Touch rectangles as {x, y, width, height} for the right arrow, left arrow, right soft key
	 * and left soft key, rebuilt on every paint.
	 */
	private int area_R[], area_L[], area_RS[], area_LS[];
	private static int area_tuiJianIcon[];
	
	/**
	 * Either 0 or 3; added to the arrow positions so they jitter.
	 */
	private byte shock;
	private byte indexShow;
	
	private static Animate av_tuiJianIcon;
	
	/**
	 * When true, the download and back labels trade sides and keyPressedEx swaps the soft key
	 * codes to match.
	 */
	private static boolean isChange_LR_SoftButton;

	public GameTuiJian(){
		setFullScreenMode(true);
		_self=this;
	}

	/**
	 * serviceRepaints waits until paint has run, so the per-frame counters in paint advance once
	 * per roughly 30 ms cycle.
	 */
	public void run(){
		while(isRun){
			this.repaint();
			this.serviceRepaints(); 
			try { Thread.sleep(30); } 
			catch (Exception e) { e.printStackTrace(); }
		}//while(isRun)
	}

	private static void start(){
		if(thread==null&&isRun==false){
			isRun=true;
			thread=new Thread(_self);
			thread.start();
		}
	}

	private void stop(){
		isRun=false;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0,screenWidth, screenHeight);

		g.setColor(0xff0000);
		if(isChange_LR_SoftButton==false){
			g.drawString("免费下载",0,screenHeight-Tools.FONT_ROW_SPACE,Graphics.LEFT|Graphics.TOP);
			// The hit box is built from the same font width and row height as the drawn label, so
			// a tap matches what is visible.
			area_LS=new int[]{0,screenHeight-Tools.FONT_ROW_SPACE,Tools.myFont.stringWidth("免费下载"),Tools.FONT_ROW_SPACE};
			g.setColor(0xffffff);
			g.drawString("返回",screenWidth,screenHeight-Tools.FONT_ROW_SPACE,Graphics.RIGHT|Graphics.TOP);
			area_RS=new int[]{screenWidth-Tools.myFont.stringWidth("返回"),screenHeight-Tools.FONT_ROW_SPACE,Tools.myFont.stringWidth("返回"),Tools.FONT_ROW_SPACE};
		}else{
			g.drawString("返回",0,screenHeight-Tools.FONT_ROW_SPACE,Graphics.LEFT|Graphics.TOP);
			area_LS=new int[]{0,screenHeight-Tools.FONT_ROW_SPACE,Tools.myFont.stringWidth("返回"),Tools.FONT_ROW_SPACE};
			g.setColor(0xffffff);
			g.drawString("免费下载",screenWidth,screenHeight-Tools.FONT_ROW_SPACE,Graphics.RIGHT|Graphics.TOP);
			area_RS=new int[]{screenWidth-Tools.myFont.stringWidth("免费下载"),screenHeight-Tools.FONT_ROW_SPACE,Tools.myFont.stringWidth("免费下载"),Tools.FONT_ROW_SPACE};
		}

		if(gameName!=null){
			// The counter sits two rows above the bottom, with the soft key labels on the last row
			// and the banner one row above the counter.
			int y_count=screenHeight-2*Tools.FONT_ROW_SPACE;
			String str_count=(indexShow+1)+" / "+gameName.length;
			// Example: screenWidth 240 and a counter 30 px wide put the text at 105..135; x_left =
			// 120-15-8-18 = 79, so the left arrow spans 79..97 and leaves an 8 px gap, and x_right
			// = 161 mirrors it.
			int x_left=screenWidth/2 -Tools.myFont.stringWidth(str_count)/2 -8 - w_Triangle;
			paintLeftTriangle(g, x_left, y_count+Tools.FONT_ROW_SPACE/2);
			int x_right=screenWidth/2 +Tools.myFont.stringWidth(str_count)/2 +8 + w_Triangle;
			paintRightTriangle(g, x_right, y_count+Tools.FONT_ROW_SPACE/2);

			g.drawString(str_count,screenWidth/2,y_count,Graphics.HCENTER|Graphics.TOP);

			Tools.drawFontWithShadow2(g, "免费下载（不含通信费）", screenWidth/2, y_count-Tools.FONT_ROW_SPACE, 0xf4f736,0xe16123, Graphics.HCENTER|Graphics.TOP);
		}

		int space_y=2;
		int y_top=5;
		if(gameimgAvPath!=null && indexShow<gameimgAvPath.length){
			String path=gameimgAvPath[indexShow];
			// Only image files are drawn; the image is centred, and the next item starts below it
			// with a 2 px gap.
			if(path.toLowerCase().endsWith(".gf")||path.toLowerCase().endsWith(".png")||path.toLowerCase().endsWith(".jpg")){
				Image img=Pool.getImageFromPool(path,0);
				if(img!=null){
					g.drawImage(img,screenWidth/2,y_top,Graphics.HCENTER|Graphics.TOP);
					y_top+=img.getHeight()+space_y;
				}
			}else if(path.toLowerCase().endsWith(".av")){}
		}//if(gameimgAvPath!=null && indexShow<gameimgAvPath.length)

		if(gameName!=null && indexShow<gameName.length){
			g.setColor(0xff0000);
			g.drawString(gameName[indexShow],screenWidth/2,y_top,Graphics.HCENTER|Graphics.TOP);
			
			y_top+=Tools.FONT_ROW_SPACE+space_y;
		}

		if(gameNote!=null && indexShow<gameNote.length){
			int x_note=15;
			int y_note=y_top;
			int w_note=screenWidth-30;
			// The note fills the space down to three rows above the bottom, which holds the
			// banner, the counter and the soft keys.
			int h_note=screenHeight-y_note-3*Tools.FONT_ROW_SPACE-space_y;
			drawScrollText(g, gameNote[indexShow], x_note, y_note, w_note, h_note, 1, 0x529df5, 0, true);
		}

		// threadStep wraps before 127, and shock toggles on every even step, so the arrows move
		// every other frame.
		threadStep++;
		if(threadStep>=127) threadStep=0;

		if(threadStep%2==0){
			if(shock==0) shock=3;
			else shock=0;
		}

		// Moves to the next game after 5 seconds and restarts the note scroll from the top.
		if(System.currentTimeMillis()-showTime>5000){
			indexShow++;
			if(gameName!=null && indexShow>gameName.length-1  ) indexShow=0;
			showTime=System.currentTimeMillis();
			scrollYOffset=0;
			scrollDelay=0;
		}
		
		if(Config.debug){
			g.setColor(0x0000ff);
			if(area_LS!=null) g.drawRect(area_LS[0],area_LS[1],area_LS[2],area_LS[3]);
			if(area_RS!=null) g.drawRect(area_RS[0],area_RS[1],area_RS[2],area_RS[3]);
			if(area_L!=null) g.drawRect(area_L[0],area_L[1],area_L[2],area_L[3]);
			if(area_R!=null) g.drawRect(area_R[0],area_R[1],area_R[2],area_R[3]);
		}
	}

	public void keyPressed(int keyCode) {
		int gameAction = Key.getGameKey(keyCode);
		keyPressedEx(gameAction);
	}

	private void keyPressedEx(int gameAction) {
		if(Config.alowDebug){
			if(gameAction==Canvas.KEY_STAR){
				Config.debug=!Config.debug;
			}
		}
		// Swapping here lets the rest of the method treat LEFT_SOFT as download and RIGHT_SOFT as
		// back whichever side they are drawn on.
		if(isChange_LR_SoftButton){
			if(gameAction==Key.LEFT_SOFT) gameAction=Key.RIGHT_SOFT;
			else if(gameAction==Key.RIGHT_SOFT) gameAction=Key.LEFT_SOFT;
		}

		if(gameAction==Key.LEFT_SOFT){
			if(gameUrl!=null && indexShow<gameUrl.length) openURL(gameUrl[indexShow]);
		}else if(gameAction==Key.RIGHT_SOFT){
			// Back returns to the displayable saved in gotoGameTuiJian, ends the repaint loop and
			// nulls the statics, so the next visit reloads the file.
			if(midlet!=null && gameDisp!=null) Display.getDisplay(midlet).setCurrent(gameDisp);
			stop();
			_self=null;
			midlet=null;
			gameDisp=null;
			gameName=null;
			gameNote=null;
			gameUrl=null;
			gameimgAvPath=null;
			av_tuiJianIcon=null;
			area_R=null;
			area_L=null;
			area_RS=null;
			area_LS=null;
			thread=null;
		}else if(gameAction==Canvas.LEFT){
			// Moving left from index 0 wraps to the last game; the timer and scroll are reset as
			// in the auto-advance.
			indexShow--;
			if(gameName!=null && indexShow<0) indexShow=(byte)(gameName.length-1);
			showTime=System.currentTimeMillis();
			scrollYOffset=0;
			scrollDelay=0;
		}else if(gameAction==Canvas.RIGHT){
			indexShow++;
			if(gameName!=null && indexShow>gameName.length-1) indexShow=0;
			showTime=System.currentTimeMillis();
			scrollYOffset=0;
			scrollDelay=0;
		}
	}
	
	public void pointerPressed(int x, int y) {
		// The soft key areas are tested before the arrows, and only the first matching rectangle
		// is acted on.
		if(area_LS!=null && Tools.checkBoxInter(area_LS[0],area_LS[1],area_LS[2],area_LS[3],x,y,0,0)) keyPressedEx(Key.LEFT_SOFT);
		else if(area_RS!=null && Tools.checkBoxInter(area_RS[0],area_RS[1],area_RS[2],area_RS[3],x,y,0,0))  keyPressedEx(Key.RIGHT_SOFT);
		else if(area_L!=null && Tools.checkBoxInter(area_L[0],area_L[1],area_L[2],area_L[3],x,y,0,0))  keyPressedEx(Canvas.LEFT);
		else if(area_R!=null && Tools.checkBoxInter(area_R[0],area_R[1],area_R[2],area_R[3],x,y,0,0))  keyPressedEx(Canvas.RIGHT);
	}
	public void pointerDragged(int x, int y) {}

	/**
	 * Opens only when the "tuijian" app property is absent or not "0" and sms.txt has a non-empty
	 * addMenu entry. If the file yields no names, the new instance is dropped and nothing is
	 * shown.
	 */
	public static void gotoGameTuiJian(MIDlet main,int w,int h,String path,boolean isChange_LR_SoftButton){
		if(_self==null){
			if(_self==null){ new GameTuiJian(); screenWidth=w; screenHeight=h;}
			
			midlet=main;
			
			//增加精品推荐
			String tuijian = midlet.getAppProperty("tuijian");
			if(tuijian == null || !tuijian.equals("0")){
				String addMenu = Tools.getStrProperty(Tools.readUTFFile("/bin/sms.txt"),"addMenu");
				// This condition comes down to addMenu being non-null and not empty.
				if(addMenu != null && (addMenu == null || !addMenu.equals(""))){ 
					loadGameNameUrl(path);
					if(gameName==null) {
						_self=null;
						midlet=null;
						return;
					}

					// The current screen is saved before switching, so the back action can return
					// to it.
					gameDisp=Display.getDisplay(main).getCurrent();
					Display.getDisplay(main).setCurrent(_self);
					showTime=System.currentTimeMillis();
					GameTuiJian.isChange_LR_SoftButton=isChange_LR_SoftButton;
					start();
				}
			}
		}
	}

	/**
	 * Fills gameName, gameNote, gameUrl and gameimgAvPath, which are read together by index. A
	 * non-empty Tj<n>Url app property replaces the URL at index n-1; for example, Tj1Url overrides
	 * gameUrl[0] when that entry exists.
	 */
	private  static void loadGameNameUrl(String path){
		//gameName,gameNote,gameimgAvPath,gameUrl,
		String file=Tools.readUTFFile(path);
		gameName=Tools.getStrLineArrEx(file, "name:", "end", "=");
		gameNote=Tools.getStrLineArrEx(file, "note:", "end", "=");
		gameUrl=Tools.getStrLineArrEx(file, "url:", "end", "=");
		gameimgAvPath=Tools.getStrLineArrEx(file, "imgavpath:", "end", "=");

		if(gameName!=null){
			 for(byte i=0; i<gameName.length; i++){
				String url = midlet.getAppProperty("Tj"+(i+1)+"Url");
				if(url!=null && !url.equals("") && gameUrl!=null && i<gameUrl.length) gameUrl[i] = url;
			 }
		}
	}

	/**
	 * Hands the URL to the platform through platformRequest; empty or null URLs are skipped, and
	 * any exception is only printed.
	 */
	private void openURL(String url){
		try{
			if(url!=null && !url.equals("")) midlet.platformRequest(url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void paintLeftTriangle(Graphics g, int x, int y){
			// The left arrow's tip is at i and its base at i+w_Triangle; the hit box is its
			// bounding rectangle.
			int i=x-shock;
			g.fillTriangle(i,y, i+w_Triangle, y-h_Triangle/2,  i+w_Triangle, y+h_Triangle/2);
			area_L=new int[]{i,y-h_Triangle/2,w_Triangle,h_Triangle};
	}

	private void paintRightTriangle(Graphics g, int x, int y){
			// Mirror of the left arrow: the tip is at i, and the base and hit box lie w_Triangle
			// to its left.
			int i=x+shock;
			g.fillTriangle(i,y, i-w_Triangle, y-h_Triangle/2,  i-w_Triangle, y+h_Triangle/2);
			area_R=new int[]{i-w_Triangle,y-h_Triangle/2,w_Triangle,h_Triangle};
	}

	/**
	 * 循环滚动显示一段文字
	 * @param g
	 * @param text 要显示的文字
	 * @param x  屏幕绘制位置的x坐标
	 * @param y  屏幕绘制位置的y坐标
	 * @param w  显示区域的宽度
	 * @param h  显示区域的高度
	 * @param type 0 正常显示 1带边框显示
	 * @param fontColor 字体颜色
	 * @param outerColor 边框颜色
	 * @param isHCENTER  设置每行文字居中显示
	 */
	private void drawScrollText(Graphics g, String text,int x,int y,int w,int h,int type,int fontColor,int outerColor,boolean isHCENTER){
		byte speed_move=2;

		byte wordH=(byte)Tools.FONT_ROW_SPACE;

		int clipX=g.getClipX();
		int clipY=g.getClipY();
		int clipWidth=g.getClipWidth();
		int clipHeight=g.getClipHeight();
		if(Config.debug){
			g.setColor(0xff0000);
			g.drawRect(x,y,w,h);
		}
		// Drawing is clipped to the note area; the caller's clip is saved above and restored at
		// the end.
		g.setClip(x, y, w, h);
		if(type==1){
			x+=2;
			w-=4;
		}
		// Splits the text into rows that fit width w, using "|" as a break.
		String strArr[]=Tools.splitStr(text, "|",w);
		short contentInfoH=0;

		for(int i=0;i<strArr.length;i++){
			// Only rows within one row height of the visible area are drawn.
			if(scrollYOffset + contentInfoH > -wordH && scrollYOffset + contentInfoH < h + wordH ){
				short startx=(short)x;
				int rowW=Tools.myFont.stringWidth(strArr[i]);
				if(isHCENTER) startx=(short) ((w-rowW)/2 + startx);

				if(type==0){
					g.setColor(fontColor);
					g.drawString(strArr[i],startx, scrollYOffset  + y + i * wordH, Graphics.LEFT | Graphics.TOP);
				}else if(type==1){
					Tools.drawFontWithShadow(g, strArr[i], startx, scrollYOffset + y + i * wordH, fontColor, outerColor, Graphics.LEFT | Graphics.TOP);
				}
			}

			contentInfoH += wordH;
		}//for
		// Example: h=100 and 7 rows of 20 px give 140 px of content. The text waits 8 frames, then
		// rises 2 px per frame for 20 frames until the offset reaches -40. It then waits 8 more
		// frames through the else branch and jumps back to 0.
		if(scrollYOffset + strArr.length * wordH > h ){
			if (scrollDelay < maxScrollDelay) {
				scrollDelay++;
			} else {
				scrollYOffset -= speed_move;
				if (scrollYOffset + strArr.length * wordH <= h) {
					scrollDelay = 0;//暂停等待显示一段时间后从头开始显示
				}
			}
		} else {
			if (scrollDelay < maxScrollDelay) {
				scrollDelay++;
			} else if (scrollYOffset < 0) {
				scrollYOffset = 0;
				scrollDelay = 0;//暂停等待一段时间
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	/**
	 * 游戏推荐 图标
	 * @param g
	 * @param x 图标的位置
	 * @param y 图标的位置
	 */
	public static void drawTuiJianIcon(Graphics g,MIDlet main, int x, int y, int screenWidth, int screenHeight){
		// Uses the same property and addMenu checks as gotoGameTuiJian. The animation is loaded
		// once and kept in a static field.
		String tuijian = main.getAppProperty("tuijian");
		if(tuijian == null || !tuijian.equals("0")){
			String addMenu = Tools.getStrProperty(Tools.readUTFFile("/bin/sms.txt"),"addMenu");
			if(addMenu==null || (addMenu!=null && addMenu.equals(""))){ }
			else {
				if(av_tuiJianIcon==null){
					av_tuiJianIcon=new Animate();
					av_tuiJianIcon.readFile("/tuijian/starstar.av",0);
				}
				
				if(av_tuiJianIcon!=null){
					int w_av=50;
					int h_av=50;
					// The icon is treated as 50x50 centred on (x, y), so x and y are pulled back
					// to keep its right and bottom edges on screen.
					if(x+25>screenWidth) x=screenWidth-25;
					if(y+25>screenHeight) y=screenHeight-25;
					av_tuiJianIcon.xPosition=(short)x;
					av_tuiJianIcon.yPosition=(short)y;
					av_tuiJianIcon.paint(g);
					// Frames advance on SceneCanvas's own step counter, once every second frame of
					// that canvas.
					if(SceneCanvas.self.threadStep%2==0) av_tuiJianIcon.nextFrame(true);
					area_tuiJianIcon=new int[]{x-25,y-25,w_av,h_av};
				}else{
					String str="精品推荐";
					int w_str=Tools.myFont.stringWidth(str);
					if(x+w_str>screenWidth) x=screenWidth-w_str;
					if(y+Tools.FONT_ROW_SPACE>screenHeight) y=screenHeight-Tools.FONT_ROW_SPACE;
					g.setColor(0xff0000);
					
					g.drawString(str, x, y,Graphics.LEFT|Graphics.TOP);
					area_tuiJianIcon=new int[]{x,y,Tools.myFont.stringWidth(str),Tools.FONT_ROW_SPACE};
				}
				
				if(Config.debug){
					g.setColor(0x0000ff);
					if(area_tuiJianIcon!=null) g.drawRect(area_tuiJianIcon[0],area_tuiJianIcon[1],area_tuiJianIcon[2],area_tuiJianIcon[3]);
				}
			}
		}
	}
	
	/**
	 * Uses the rectangle recorded by the last drawTuiJianIcon call, so a tap only opens the screen
	 * after the icon has been drawn; the soft keys keep their default sides.
	 */
	public static void pointerPressedGotoGameTuiJian(int x,int y,MIDlet main,int w,int h,String path){
		if(area_tuiJianIcon!=null){
			if(Tools.checkBoxInter(area_tuiJianIcon[0],area_tuiJianIcon[1],area_tuiJianIcon[2],area_tuiJianIcon[3],x,y,0,0)){
				gotoGameTuiJian(main,w,h,path,false);
			}
		}
	}
}

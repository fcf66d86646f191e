import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener {
    static Image img_upBg;
    static Image img_downBg;
    
    private static Image img_interfaceUpBg;
    private static Image img_interfaceDownBg1;
    private static Image img_interfaceDownBg2;
    
    private Image eq_HeartDir;
    private int eq_HeartDirW;
    private int eq_HeartDirH;
    
    static int width = 320;
    static int height = 240;
    private static Image img_backBg;
    
    int frame_x;
    
    Image img_longBar;
    Image littleBg;
    ScrollPan taskPan;
    
    Task[] curShowTasks;
    private Image img_sucTitile;
    private Image taskType;
    int img_sucTitileW;
    int img_sucTitileH;
    int taskTypeW;
    int taskTypeH;
    static byte taskTypeIndex;
    private Image img_successicon;

    private Image img_taskicon;

    private Image img_SucRight;

    private Image img_taskRight;

    private Image img_succExplain;

    private Image img_taskExplain;
    static ColorfulText infoText;
    static byte viewTag;
    int shuxingRButtonW;
    int shuxingRButtonH;
    private Image shuxingRButton;

    
    private void drawSuccess(Graphics g,int drawType) {
        drawInterfaceBgImg(g, 1 );  
        shuxingRButtonW = shuxingRButton.getWidth()/2;
		shuxingRButtonH = shuxingRButton.getHeight();
    	int title_x = 10,
    	   title_y = 1,
    	   lowNote = 35;
    	
    	Image img;
    	int imgW ,imgH;
    	
    	if(width == 360){
    		title_x = 16;
    	}
    	if(width == 320){
    		lowNote = 30;
    	}
    	
    	int disTitle = 102;
    	
    	int leng ;
       if (drawType == 1) { 
		  img_sucTitileW = img_sucTitile.getWidth() ;
		  // The title strip holds three stacked frames, one per achievement category, so each
		  // frame is a third of the image height.
		  img_sucTitileH = img_sucTitile.getHeight()/ 3;
    		
		  img = img_sucTitile; 
		  g.drawImage(img_SucRight, width-4,  6 ,Graphics.TOP|Graphics.RIGHT);
		  imgW = img_sucTitileW; imgH = img_sucTitileH;
		  leng = 3 ;
       } else {
		  g.drawImage(img_taskRight, width-4,  6 ,Graphics.TOP|Graphics.RIGHT);
		  taskTypeW = taskType.getWidth() ;
    	  // The task type strip holds two stacked frames, so each frame is half the image height.
    	  taskTypeH= taskType.getHeight()/2;
		  img = taskType; imgW = taskTypeW; imgH = taskTypeH;
		  leng = 2;
       }
	  // only the frame of the selected category is drawn
	  for (int i = 0; i < leng; i++) {
		// taskTypeIndex is expected to fall within 0..leng-1; a value outside that range leaves
		// the title empty.
		if (i == taskTypeIndex) {
			Tools.drawClipImg(g, img, 
					imgW, imgH, i,(width - 82)/2 , 6, Graphics.HCENTER|Graphics.TOP);
		}
	  }

		frame_x = width >> 1;
		int base_y = 48;
		int base_l = 130;
		if(height == 240){
			base_y = 38;
			base_l = 90;
			disTitle = 172;
		}else if(height == 360){
			disTitle = 200;
		}
		
		// The heart direction strip is four frames wide, so one frame is a quarter of the width.
		eq_HeartDirW = eq_HeartDir.getWidth() / 4;
		eq_HeartDirH = eq_HeartDir.getHeight();
		if(viewTag == 23){
			  // The arrow width reduces to disTitle, because width - (width - disTitle) equals
			  // disTitle.
			  MyTools.arrow(g, title_x, imgH / 2 + title_y + 5,width - (width - disTitle), 1);
		  	MyTools.drawOkReturn(g,(byte)0 );
		  	byte offLen = 0;
			  int y_area = base_y + eq_HeartDirH, w_area = 180, h_area = base_l;
			  if(width == 320){
				  w_area = 240; h_area = 100;
				  offLen = 10;
				  y_area =  base_y + eq_HeartDirH - 10;
			  }else if(width == 360){
				  w_area = 250;
				  offLen = 10;
			  }
		  	if(taskPan != null ){
				    int h = Tools.FONT_ROW_SPACE ;
					// The row height grows to fit the larger icon; the task icon strip has three
					// frames stacked vertically.
					if (img_taskicon != null && h < img_taskicon.getHeight()/3)
						h = (byte) (img_taskicon.getHeight()/3);
					else if (img_successicon != null && h < img_successicon.getHeight())
						h = (byte) img_successicon.getHeight();
					taskPan.setRowH_ColumnW(w_area - 10,h);
					  // With width 320 the area is 240 wide, so x = (320 - 240) >> 1 = 40, and the
					  // pan gets 10 extra pixels of width.
					  taskPan.setPanArea((width - w_area) >> 1,y_area,w_area + 10,h_area);
					  taskPan.paint( g);
					  if (drawType == 1) {
						  img = img_succExplain ;
					  } else {
						  img = img_taskExplain ;
					  }
					 g.drawImage(littleBg, offLen + 2, eq_HeartDirH * 2 + base_y + base_l + 5 - offLen,20);  
					 g.drawImage(img, offLen + 2, eq_HeartDirH * 2 + base_y + base_l + 5 - offLen,20);
			  }else{
				  Tools.drawFontWithShadow(g,"当前无任务" , frame_x - eq_HeartDirW/2 , y_area + h_area/2 ,0xffffff ,0,Graphics.HCENTER | Graphics.BOTTOM);
			  }
			  // img refers to the explain image here only when taskPan is set; otherwise it still
			  // holds the title strip chosen above.
			  int y_note = eq_HeartDirH * 2 + base_y + base_l + 5 + img.getHeight() - offLen;
			  int w_note = 240 , h_note = height - y_note - lowNote;
			  int x_note = (width - w_note) >> 1 ;
			  // The info text is built only once and reused on later frames, so whatever creates
			  // it again must first set infoText to null.
			  if(infoText == null){
					infoText = new ColorfulText();
					infoText.setPosotion(x_note + 4, y_note);
					infoText.setSize(232,h_note);
					// This expects taskPan and curShowTasks to be non-null and selectedIndex to
					// fall inside curShowTasks.
					curShowTasks[taskPan.selectedIndex].getInfo(infoText);    
					 // The view height shrinks to the text height so short text does not leave
					 // empty scroll space.
					 if (infoText.getTextH() < infoText.heightOfView) {
				    	infoText.heightOfView = infoText.getTextH();
				    }
				}  
			   
				if(infoText != null && curShowTasks != null){
					  infoText.drawScrollText(g,0);
				}         
		}else {
		  int w_con = 200;
		  if(width >= 320){
			  w_con = 240;
		  }
		  
		  int x_con = (width - w_con) >> 1 , y_con = Tools.FONT_ROW_SPACE + 45;
	      drawLongBar(g, x_con, y_con, w_con);
	      MyTools.drawScrollText(g,curShowTasks[taskPan.selectedIndex].getName(),x_con + 12,y_con- Tools.FONT_ROW_SPACE + 13,w_con - 20, Tools.FONT_ROW_SPACE, 8, 1, 1, 0, 0xffffff, 0);
	      // The info box takes the height left below the long bar, minus a 10 pixel gap and the
	      // bottom note margin.
	      int h_con = height - (img_longBar.getHeight() + y_con + 10) - lowNote;
	        if(infoText == null){
				infoText = new ColorfulText();
				infoText.setPosotion(x_con, img_longBar.getHeight() + y_con + 10);
				infoText.setSize(w_con,h_con);
				curShowTasks[taskPan.selectedIndex].getInfo(infoText);
			    if (infoText.getTextH() < infoText.heightOfView) {
			    	infoText.heightOfView = infoText.getTextH();
			    }
			}  
	        if(infoText != null){
				  infoText.drawScrollText(g,0);
			}
	        MyTools.drawOkReturn(g,(byte)1 );
		}
		
			  StringBuffer bf = new StringBuffer();
              if (drawType == 0) {
            	  bf.append("<0xffffff-0x000000>左右方向键选择任务类别，上下方向键选择主、支线任务，O键查看相关信息</>");
              } else {
            	  bf.append("<0xffffff-0x000000>左右方向键选择阅历类别，上下方向键选择阅历，O键查看相关信息</>");
              }
              String note = bf.toString();
              // During the tutorial the tutorial text takes the place of the key help note.
              if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			  }
              SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);
  
	      }

	/**
	 * The three background images load together the first time; type 0 or 1 picks the lower half,
	 * and any other type draws only the upper half.
	 */
	public static void drawInterfaceBgImg(Graphics g, int type) {
		if (img_interfaceUpBg == null) {
			img_interfaceDownBg1 =  Pool.getImageFromPool("/sys/ui15.jpg", 0);
			img_interfaceUpBg =  Pool.getImageFromPool("/sys/ui16.jpg", 0);
			img_interfaceDownBg2 =  Pool.getImageFromPool("/sys/ui17.jpg", 0);
		}
		drawSysPanBg(g, 0);
		g.drawImage(img_interfaceUpBg, 0, 0, 20);
		if (type == 0) {
			g.drawImage(img_interfaceDownBg1, 0, img_interfaceUpBg.getHeight(), 20);
		} else if (type == 1) {
			g.drawImage(img_interfaceDownBg2, 0, img_interfaceUpBg.getHeight(), 20);
		}
	}
	
	public static void drawSysPanBg(Graphics g, int type) {
		if (img_backBg == null)  img_backBg = Pool.getImageFromPool("/sys/ui01.png", 0);
		// The panel skin is a 3x3 grid of nine tiles. Index 4 is the centre, indices 1 and 7 are
		// the top and bottom edges, 3 and 5 are the sides, and 0, 2, 6 and 8 are the corners.
		int img_backBgW = img_backBg.getWidth()/3;
		int img_backBgH = img_backBg.getHeight()/3;
		int backBg_w = 7, backBg_h = 7;
	  	int count_w,count_h;
	  	// This is the ceiling of the span divided by the tile size. For example, with width 320
	  	// and 7-pixel margins the span is 334; a 40-pixel tile gives 334/40 = 8 with a remainder,
	  	// so 9 tiles.
	  	if((width + 2 * backBg_w)%img_backBgW == 0){
	  		count_w = (width + 2 * backBg_w)/img_backBgW;
	  	}else{
	  		count_w = (width + 2 * backBg_w)/img_backBgW + 1;
	  	}
	  	if((height + 2 * backBg_h)%img_backBgH == 0){
	  		count_h = (height + 2 * backBg_h)/img_backBgH;
	  	}else{
	  		count_h = (height + 2 * backBg_h)/img_backBgH + 1;
	  	}
		
		
		// The clip allows the edges to spill 7 pixels above and below the screen.
		g.setClip(0, -backBg_h, width, height + 2 * backBg_h);
		for(byte i = 0; i < count_w; i++){
			if (type == 1) {//画面板中部
				// Centre tiles stop one row short of count_h.
				for (byte j = 0; j < count_h-1; j++) {
					 Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 4,
							 img_backBgW * i - backBg_w, backBg_h + img_backBgH * j, 20);
				}
			}
			
			  Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 1,
					  img_backBgW * i - backBg_w, -backBg_h, 20);
			  Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 7,
					  img_backBgW * i - backBg_w, height + backBg_h , 36);
			
		}
		g.setClip(-backBg_w, -backBg_h, SceneCanvas.self.width + 2 * backBg_w, SceneCanvas.self.height + 2 * backBg_h);
		// This clip keeps the side tiles from drawing over the top and bottom edge rows.
		g.setClip(-backBg_w, 0, width + 2 * backBg_w, height);
		for(byte i = 0; i < count_h; i++){
         	Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 3, -backBg_w, img_backBgH * i - backBg_h, 20);
    	    Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 5, width - backBg_w + 2 * backBg_w, img_backBgH * i - backBg_h, 24);
		}
		
		// The corners need the full canvas clip, including the margins, so they are not cut off.
		g.setClip(-backBg_w, -backBg_h, SceneCanvas.self.width + 2 * backBg_w, SceneCanvas.self.height + 2 * backBg_h);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 0, -backBg_w, -backBg_h, 20);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 2,
				width - backBg_w + 2 * backBg_w, -backBg_h, 24);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 6,
				-backBg_w, height - backBg_h + 2 * backBg_h, 36);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 8,
				width - backBg_w + 2 * backBg_w, height - backBg_h
						+ 2 * backBg_h, 40);
	}
 
	public static void drawSysBgImg(Graphics g, boolean isDrawBg4, Image img_title) {
		if (img_upBg == null || img_downBg == null) {
			img_upBg = Pool.getImageFromPool("/sys/ui16.jpg", 0);
			img_downBg = Pool.getImageFromPool("/sys/ui15.jpg", 0);
		}
		// (height - height) / 2 is always 0, so the upper image is anchored at the top, centred
		// horizontally.
		g.drawImage(img_upBg, width / 2, (height - height) / 2, 17);
		g.drawImage(img_downBg, width / 2, (height - height) / 2 + img_upBg.getHeight(), 17);
	}
 
}

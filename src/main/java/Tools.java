/*
 * Static helpers for a Java ME game, grouped around three jobs: growing and shrinking primitive
 * and String arrays, parsing text configuration, and loading and drawing resources. The config
 * parsers are layered. getSubString cuts out a block between two markers, splitStr breaks it on
 * CRLF and commas, and str2int and its siblings turn each piece into a number, falling back to 0.
 * Loading tries a path, then a /pub/ copy, then Package. Images go getImageByPath →
 * getImgBytesFromFile → getBytesFromFileEx or getEncryptImageBytes → Image.createImage, and text
 * goes through readUTFFile. The only mutable state shared between calls is the pair of Vectors
 * that fileExist fills as a cache of known-present and known-missing paths.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.meteoroid.core.DeviceManager;

public class Tools {
	/**
	 * Paths that fileExist has already found through DeviceManager.device.getResourceAsStream;
	 * null until the first fileExist call that Package.fileNameExist cannot answer.
	 */
	public static Vector existFileNameVC;
	/**
	 * Paths that fileExist found missing; entries are never removed, so a later lookup of the same
	 * path returns false without opening a stream.
	 */
	public static Vector notExistFileNameVC;

	public static Object obj = new Object();

	public final static Font myFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public final static Font myLargeFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	/**
	 * Pixel width of one sample character in myFont, narrowed to short.
	 */
	public final static short FONT_W=(short)myFont.stringWidth("\u5b32");
	/**
	 * Line spacing equals myFont's height; unlike the other font fields it is not final and can be
	 * reassigned by callers.
	 */
	public static short FONT_ROW_SPACE=(short)myFont.getHeight();

	/**
	 * Repeating key that readUTFFile subtracts, byte by byte, from every file whose final path
	 * does not end in .txt; if this were null readUTFFile would add 10 to each byte instead.
	 */
	public static final byte[] binkey={0};

	private static Hashtable imgHashtable=new Hashtable();

	/**
	 * Repeating key added by getEncryptImageBytes to every tenth byte of a .gf file; the key index
	 * wraps after its 20 entries.
	 */
	private static final byte[] gfkey=new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	/**
	 * Sixteen bytes that getEncryptImageBytes places in front of the restored file data before it
	 * is handed to Image.createImage.
	 */
	private static final byte[] PNGHEAD=new byte[]
		{(byte)0x89,0x50,0x4E,0x47,0x0D,0x0A,0x1A,0x0A,0,0,0,0x0D,0x49,0x48,0x44,0x52};


	public final static String addPrefix(String strValue, String pre, int len)
    {
       // Builds len copies of pre, puts them before strValue, then keeps only the rightmost len
       // characters. Example: addPrefix("7","0",3) gives "000"+"7" = "0007", and right(...,3)
       // yields "007". A value already longer than len is cut from the left, so ("1234","0",3)
       // gives "234".
       String tmpPre = copy(pre, len);
       String tmpStr = tmpPre + strValue;
       return right(tmpStr, len);
    }

	/**
	 * 末尾添加boolean值
	 * @param boolArr
	 * @param addBool
	 * @return
	 */
	public final static boolean[] addToBooleanArr(boolean[] boolArr, boolean addBool){
	    // Always allocates a new array one longer than the input and never changes the input, so
	    // callers must keep the returned reference; a null input behaves like an empty array.
	    boolean[] tmp=null;
		if(boolArr==null){
			tmp=new boolean[]{addBool};
		}else{
		    tmp=new boolean[boolArr.length+1];
		    System.arraycopy(boolArr, 0, tmp, 0, boolArr.length);
		    tmp[tmp.length-1]=addBool;
	    }
		return tmp;
	}

	/**
	 * 末尾添加byte值
	 * @param intArr
	 * @param addByte
	 * @return
	 */
	public final static byte[] addToByteArr(byte[] intArr, int addByte){
	    // addByte is an int narrowed by the cast, so a value of 200 is stored as -56.
	    byte[] tmp=null;
		if(intArr==null){
			tmp=new byte[]{(byte)addByte};
		}else{
		    tmp=new byte[intArr.length+1];
		    System.arraycopy(intArr, 0, tmp, 0, intArr.length);
		    tmp[tmp.length-1]=(byte)addByte;
	    }
		return tmp;
	}

	/**
	 * 末尾添加byte数组值
	 * @param byteArr
	 * @param addByteArray
	 * @return 增加后的数组
	 */
	public final static byte[][] addToByteArr2(byte[][] byteArr, byte[] addByteArray){
	    // Only the outer array is copied; the existing rows and addByteArray are shared
	    // references, and a null addByteArray becomes a null row.
	    byte[][] tmp=null;
		if(byteArr==null){
			tmp=new byte[][]{addByteArray};
		}else{
		    tmp=new byte[byteArr.length+1][];
		    System.arraycopy(byteArr, 0, tmp, 0, byteArr.length);
		    tmp[tmp.length-1]=addByteArray;
	    }
		return tmp;
	}

	/**
	 * 末尾添加int值
	 * @param intArr
	 * @param addInt
	 * @return
	 */
	public final static int[] addToIntArr(int[] intArr, int addInt){
	    // Each call copies the whole array, so building n elements by repeated appends copies
	    // about n²/2 values in total.
	    int[] tmp=null;
		if(intArr==null){
			tmp=new int[]{addInt};
		}else{
		    tmp=new int[intArr.length+1];
		    System.arraycopy(intArr, 0, tmp, 0, intArr.length);
		    tmp[tmp.length-1]=addInt;
	    }
		return tmp;
	}

	/**
	 * 末尾添加int数组值
	 * @param intArr
	 * @param addIntArray
	 * @return 增加后的数组
	 */
	public final static int[][] addToIntArr2(int[][] intArr, int[] addIntArray){
	    // splitStrToIntArr2 uses this to collect one parsed row per call.
	    int[][] tmp=null;
		if(intArr==null){
			tmp=new int[][]{addIntArray};
		}else{
		    tmp=new int[intArr.length+1][];
		    System.arraycopy(intArr, 0, tmp, 0, intArr.length);
		    tmp[tmp.length-1]=addIntArray;
	    }
		return tmp;
	}

	/**
	 * 末尾添加long数组值
	 * @param longArr
	 * @param addLongArray
	 * @return 增加后的数组
	 */
	public final static long[][] addToLongArr2(long[][] longArr, long[] addLongArray){
	    long[][] tmp=null;
		if(longArr==null){
			tmp=new long[][]{addLongArray};
		}else{
		    tmp=new long[longArr.length+1][];
		    System.arraycopy(longArr, 0, tmp, 0, longArr.length);
		    tmp[tmp.length-1]=addLongArray;
	    }
		return tmp;
	}

	/**
	 * 末尾添加short值
	 * @param intArr
	 * @param addShort
	 * @return
	 */
	public final static short[] addToShortArr(short[] intArr, int addShort){
	    // addShort is narrowed to short, so 40000 is stored as -25536.
	    short[] tmp=null;
		if(intArr==null){
			tmp=new short[]{(short)addShort};
		}else{
		    tmp=new short[intArr.length+1];
		    System.arraycopy(intArr, 0, tmp, 0, intArr.length);
		    tmp[tmp.length-1]=(short)addShort;
	    }
		return tmp;
	}

	/**
	 * 末尾添加short数组值
	 * @param shortArr
	 * @param addShortArray
	 * @return 增加后的数组
	 */
	public static short[] addToShortArr(short[] shortArr,short[] addShortArray){
		// Concatenates two arrays rather than appending one value. A null addShortArray returns
		// shortArr unchanged, possibly null. A null shortArr returns a fresh copy of
		// addShortArray, never the argument itself.
		if(addShortArray!=null){
			if(shortArr==null){
				shortArr=new short[addShortArray.length];
				System.arraycopy(addShortArray, 0, shortArr, 0, addShortArray.length);
			}else{
				short[] tmp=new short[shortArr.length+addShortArray.length];
			    System.arraycopy(shortArr, 0, tmp, 0, shortArr.length);
			    System.arraycopy(addShortArray, 0, tmp, shortArr.length, addShortArray.length);
			    shortArr=tmp;
			}
		}
		return shortArr;
	}

	/**
	 * 末尾添加short数组值
	 * @param shortArr
	 * @param addShortArray
	 * @return 增加后的数组
	 */
	public final static short[][] addToShortArr2(short[][] shortArr, short[] addShortArray){
	    // Used by splitStrToShortArr2; rows are shared, not copied.
	    short[][] tmp=null;
		if(shortArr==null){
			tmp=new short[][]{addShortArray};
		}else{
		    tmp=new short[shortArr.length+1][];
		    System.arraycopy(shortArr, 0, tmp, 0, shortArr.length);
		    tmp[tmp.length-1]=addShortArray;
	    }
		return tmp;
	}

	/**
	 * 末尾添加String值
	 * @param strArr
	 * @param addStr
	 * @return 增加后的数组
	 */
	public final static String[] addToStrArr(String[] strArr, String addStr){
	    // A null addStr is stored as a null element; the input array is not modified.
	    String[] tmp=null;
		if(strArr==null){
			tmp=new String[]{addStr};
		}else{
		    tmp=new String[strArr.length+1];
		    System.arraycopy(strArr, 0, tmp, 0, strArr.length);
		    tmp[tmp.length-1]=addStr;
	    }
		return tmp;
	}
	/**
	 * 末尾添加String数组值
	 * @param strArr
	 * @param addArray
	 * @return 增加后的数组
	 */
	public final static String[][] addToStrArr2(String[][] strArr, String[] addArray){
	    String[][] tmp=null;
		if(strArr==null){
			tmp=new String[][]{addArray};
		}else{
		    tmp=new String[strArr.length+1][];
		    System.arraycopy(strArr, 0, tmp, 0, strArr.length);
		    tmp[tmp.length-1]=addArray;
	    }
		return tmp;
	}

	public final static String byteArr2Str(byte[] arr){
		// Joins the values with commas and no spaces; null or empty input gives "". Example:
		// {1,-2,3} gives "1,-2,3".
		StringBuffer sb=new StringBuffer("");
		for(int i=0;arr!=null&&i<arr.length;i++){
			if(i>0)
				sb.append(",");
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	/**
	 * 判断两个矩形是否相交
	 * @param bx1
	 * @param by1
	 * @param bw1
	 * @param bh1
	 * @param bx2
	 * @param by2
	 * @param bw2
	 * @param bh2
	 * @return
	 */
	public final static boolean checkBoxInter(int bx1, int by1, int bw1, int bh1, int bx2, int by2, int bw2, int bh2) {
		// Uses strict comparisons, so boxes that only share an edge do not intersect. Example:
		// (0,0,10,10) and (10,0,5,5) fail at 10 < 0+10 and return false.
		return bx2< bx1+bw1 && by2< by1+bh1 && bx2+bw2> bx1 && by2+bh2> by1;
	}

	public final static boolean checkBoxInter(short[] res1,short[] res2){
		// Each array holds rectangles as consecutive x,y,w,h groups, and every group in res1 is
		// tested against every group in res2. The loop limits of length-3 skip a trailing
		// incomplete group; a 6-element array is checked only at index 0. Returns true at the
		// first overlapping pair, and false for null or short arrays.
		boolean result=false;
		if(res1!=null&&res2!=null){
			for(int i=0;i<res1.length-3;i+=4){
				for(int j=0;j<res2.length-3;j+=4){
					if(res2[j]<res1[i]+res1[i+2]
					    && res2[j+1]<res1[i+1]+res1[i+3]
					    && res2[j]+res2[j+2]>res1[i]
					    && res2[j+1]+res2[j+3]>res1[i+1]){
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 将PNG后缀换为GF、TXT后缀换为BIN后比较文件名
	 * @param filename1
	 * @param filename2
	 * @return
	 */
	public static boolean compareFilename(String filename1, String filename2) {
		// Both names are normalised (.png to .gf, .txt to .bin) before equals, so "a/b.png" and
		// "a/b.gf" compare equal. The suffix checks are case-sensitive, so ".PNG" is left as is.
		boolean result=false;
		if(filename1!=null&&filename2!=null){
			if(filename1.endsWith(".png")){
				filename1=filename1.substring(0, filename1.lastIndexOf('.'))+".gf";
			}
			if(filename1.endsWith(".txt")){
				filename1=filename1.substring(0, filename1.lastIndexOf('.'))+".bin";
			}
			if(filename2.endsWith(".png")){
				filename2=filename2.substring(0, filename2.lastIndexOf('.'))+".gf";
			}
			if(filename2.endsWith(".txt")){
				filename2=filename2.substring(0, filename2.lastIndexOf('.'))+".bin";
			}
			result=filename1.equals(filename2);
		}
		return result;
	}


	public final static String copy(String strValue,int count){
		// Repeats strValue count times; zero or negative count gives "". Example: copy("ab",3)
		// gives "ababab". A null strValue is appended by StringBuffer as the text "null".
		StringBuffer sbf = new StringBuffer("");
        if(count>=0){
	        for(int i=1;i<=count;i++){
	           	sbf.append(strValue);
	        }
        }
		return sbf.toString();
	}

	/**
	 * 画弧形
	 * @param g
	 * @param color
	 * @param x 弧心坐标
	 * @param y 弧心坐标
	 * @param xr 弧所在圆的半径
	 * @param yr 弧所在圆的半径
	 * @param startAngle
	 * @param arcAngle 逆时针角度
	 */
	public final static void drawArc(Graphics g,int color,int x, int y, int xr, int yr, int startAngle, int arcAngle) {
		g.setColor(color);
		// Turns centre and radii into the bounding box that Graphics.drawArc expects: top-left
		// (x-xr, y-yr), size 2*xr by 2*yr. The colour set here stays on g after the call.
		g.drawArc(x-xr,y-yr,xr*2,yr*2,startAngle,arcAngle);
    }

	/**
	 * 画圆
	 */
	public static void drawCircle(Graphics g, int x, int y, int r){
		// Draws with whatever colour g already has.
		g.drawArc(x-r-1, y-r-1, r*2, r*2, 0, 360);
	}

	/**
	 * 画从原图片中根据宽度截取的帧动画
	 * @param g
	 * @param img 原使用图片
	 * @param clipW 每帧的宽度
	 * @param clipH 每帧的高度
	 * @param index 帧的序号
	 * @param x
	 * @param y
	 * @param anchor
	 * @param trans  Sprite.TRANS_NONE;
	 */
	public final static void drawClipImg(Graphics g, Image img,int clipW,int clipH,int index,int x,int y,int anchor,final int trans){
        try{
        	// Frames are cut from a grid of clipW by clipH cells, numbered row by row. Example: a
        	// 100x40 image with 20x20 frames has 5 columns and 2 rows; index 7 gives row 1, column
        	// 2, source (40,20). Index 10 gives row 2, which fails the rows check, so nothing is
        	// drawn.
        	int imgWidth=img.getWidth();
        	int imgHeight=img.getHeight();
        	int columns=imgWidth/clipW;
        	int rows=imgHeight/clipH;
        	int row=index/columns;
        	int column=index%columns;
        	if(row<rows&&column<columns){
        		g.drawRegion(img,column*clipW,row*clipH,clipW,clipH, trans, x, y, anchor);
        	}
        }catch(Exception e){
        }
    }

	/**
	 * 画从原图片中根据宽度截取的帧动画
	 * @param g
	 * @param img 原使用图片
	 * @param clipW
	 * @param clipH
	 * @param index
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public final static void drawClipImg(Graphics g, Image img,int clipW,int clipH,int index,int x,int y,int anchor) {
        // Same as the full overload with no rotation or mirroring.
        drawClipImg(g, img, clipW, clipH, index, x, y, anchor,Sprite.TRANS_NONE);
	}

	/**
	 * 画不固定宽度的帧动画
	 * @param g
	 * @param img 图片数组
	 * @param index 图片数组索引
	 * @param x
	 * @param y
	 * @param anchor 绘制方式
	 */
	private final static void drawClipImg(Graphics g, Image[] img,int index,int x,int y,int anchor){
        try{
        	// An index outside the array or a null entry raises an exception that is silently
        	// ignored, so nothing is drawn.
        	g.drawImage(img[index], x, y, anchor);
        }catch(Exception e){
        }
    }

	/**
	 * 在图形的某点画一个带描边的字符串
	 * @param g    graphic
	 * @param str 字符串
	 * @param x
	 * @param y
	 * @param fontColor 字的颜色
	 * @param boardColor 边框的颜色
	 * @param anchor 对齐方式
	 */
	public final static void drawFontWithShadow(Graphics g,String str,int x,int y,int fontColor,int boardColor,int anchor){
		// Draws the string four times, offset one pixel up, down, left and right, in boardColor,
		// then once at the centre in fontColor. The centre draw must come last so it covers the
		// outline. g is left set to fontColor.
		g.setColor(boardColor);
		g.drawString(str,x,y-1,anchor);
		g.drawString(str,x,y+1,anchor);
		g.drawString(str,x-1,y,anchor);
		g.drawString(str,x+1,y,anchor);
		g.setColor(fontColor);
		g.drawString(str,x,y,anchor);
	}


	public final static void drawFontWithShadow2(Graphics g,String str,int x,int y,int fontColor,int boardColor,int anchor){
		// Plain delegation; it produces exactly the same output as drawFontWithShadow.
		drawFontWithShadow(g, str, x, y, fontColor, boardColor, anchor);
	}

	public final static void drawNumberImage(Graphics g,int number,int x,int y,Image numImg,int w,int h,int anchor){
		// No gap between digits and no zero padding.
		drawNumberImage(g, number, x, y, numImg, w, h, 0,0,anchor);
	}

	public final static void drawNumberImage(Graphics g,int number,int x,int y,Image numImg,int w,int h,int space,int numAmount,int anchor){
		// numImg is a horizontal strip of w-wide glyphs: digit d is at x offset d*w, and the cell
		// at 10*w is drawn for '-'. With numAmount > 1 the text is left-padded with zeros, so 42
		// with numAmount 4 becomes "0042".
		String numStr=String.valueOf(number);
		if(numAmount>1){
			if(numStr.length()<numAmount){
				String addPre=Tools.copy("0", numAmount-numStr.length());
				numStr=addPre+numStr;
			}
		}
		byte pos=0;
		char c='0';
		if((anchor&Graphics.HCENTER)==Graphics.HCENTER){
			// For centring, x is moved left by half the width of the unpadded number. Example: 42
			// with w 10 and space 2 moves x left by 12*2/2 = 12.
			x-=(w+space)*getNumberLength(number)/2;
		}

		for(int i=0;i<numStr.length();i++){
			c=numStr.charAt(i);
			// String.valueOf yields only digits and a leading '-'; '-' minus '0' is -3, which
			// selects the extra glyph cell below.
			pos=(byte)(c-'0');
			if(pos>=0&&pos<=9){
				if((anchor&Graphics.LEFT)==Graphics.LEFT){
					g.drawRegion(numImg,pos*w,0,w,h,0,x+(w+space)*i,y,anchor);
				}else if((anchor&Graphics.RIGHT)==Graphics.RIGHT){
					// With RIGHT alignment, glyph i is placed (length-i-1) cells left of x, so the
					// last glyph is anchored at x. Example: "123" with w 10 and space 0 draws at
					// x-20, x-10 and x.
					g.drawRegion(numImg,pos*w,0,w,h,0,x-(numStr.length()-i-1)*(w+space),y,anchor);
				}else if((anchor&Graphics.HCENTER)==Graphics.HCENTER){
					// x was already shifted for centring, so each glyph is drawn left-aligned: the
					// horizontal part of anchor is replaced by LEFT while the vertical bits are
					// kept.
					int vanchor=anchor&0x32;
					g.drawRegion(numImg,pos*w,0,w,h,0,x+(w+space)*i,y,vanchor|Graphics.LEFT);
				}
			}else if(pos==-3){
				//绘制横线
				if((anchor&Graphics.LEFT)==Graphics.LEFT){
					g.drawRegion(numImg,w*10,0,w,h,0,x+(w+space)*i,y,anchor);
				}else if((anchor&Graphics.RIGHT)==Graphics.RIGHT){
					g.drawRegion(numImg, w*10, 0, w, h, 0, x-(numStr.length()-i-1)*(w+space), y, anchor);
				}else if((anchor&Graphics.HCENTER)==Graphics.HCENTER){
					int vanchor=anchor&0x32;
					g.drawRegion(numImg, w*10, 0, w, h, 0, x+(w+space)*i, y, vanchor|Graphics.LEFT);
				}
			}
		}
	}

	private final static void drawNumberImage(Graphics g,int number,int x,int y,Image[] numImg,int w,int h,int anchor){
		drawNumberImage(g, number, x, y, numImg, w, h, 0,0,anchor);
	}

	private final static void drawNumberImage(Graphics g,int number,int x,int y,Image[] numImg,int w,int h,int space,int numAmount,int anchor){
		// Same text rules as the strip version, but each glyph is its own image: numImg[0..9] for
		// digits and numImg[10] for '-'. Every glyph is drawn with a LEFT anchor, and the
		// horizontal alignment is applied through the x arithmetic.
		String numStr=String.valueOf(number);
		if(numAmount>1){
			if(numStr.length()<numAmount){
				String addPre=Tools.copy("0", numAmount-numStr.length());
				numStr=addPre+numStr;
			}
		}
		byte pos=0;
		char c='0';
		int vAnchor=anchor&0x32;
		for(int i=0;i<numStr.length();i++){
			c=numStr.charAt(i);
			pos=(byte)(c-'0');
			if(pos>=0&&pos<=9){
				if((anchor&Graphics.LEFT)==Graphics.LEFT){
					g.drawImage(numImg[pos],x+(w+space)*i,y,vAnchor|Graphics.LEFT);
				}else if((anchor&Graphics.RIGHT)==Graphics.RIGHT){
					// RIGHT places glyph i (length-i) cells left of x, so the whole number ends at
					// x. Example: "12" with w 10 draws at x-20 and x-10.
					g.drawImage(numImg[pos],x-(numStr.length()-i)*(w+space),y,vAnchor|Graphics.LEFT);
				}else if((anchor&Graphics.HCENTER)==Graphics.HCENTER){
					// HCENTER subtracts half the padded width for each glyph, so this centres on
					// numStr, unlike the strip version, which uses the unpadded length.
					g.drawImage(numImg[pos],x+(w+space)*i-(numStr.length()*(w+space))/2,y,vAnchor|Graphics.LEFT);
				}
			}else if(pos==-3){
				//绘制横线
				if((anchor&Graphics.LEFT)==Graphics.LEFT){
					g.drawImage(numImg[10],x+(w+space)*i,y,vAnchor|Graphics.LEFT);
				}else if((anchor&Graphics.RIGHT)==Graphics.RIGHT){
					g.drawImage(numImg[10],x-(numStr.length()-i)*(w+space),y,vAnchor|Graphics.LEFT);
				}else if((anchor&Graphics.HCENTER)==Graphics.HCENTER){
					g.drawImage(numImg[10],x+(w+space)*i-(numStr.length()*(w+space))/2,y,vAnchor|Graphics.LEFT);
				}
			}
		}
	}

	public final static void drawWord(Graphics g, Image img,int fontW,int fontH, short[] word, int x, int y, int fontSpace, int anchor){
		// Each word entry is a 1-based frame number in img's grid; word[i]-1 turns it into the
		// 0-based index that drawClipImg expects. A null word draws nothing.
		for(int i=0;word!=null&&i<word.length;i++){
			if((anchor&Graphics.LEFT)==Graphics.LEFT){
				drawClipImg(g, img, fontW, fontH, word[i]-1, x+(fontW+fontSpace)*i, y, anchor);
			}else if((anchor&Graphics.RIGHT)==Graphics.RIGHT){
				// RIGHT anchors the last frame at x and places earlier frames whole cells to its
				// left.
				drawClipImg(g, img, fontW, fontH, word[i]-1, x-(word.length-1-i)*(fontW+fontSpace), y, anchor);
			}else if((anchor&Graphics.HCENTER)==Graphics.HCENTER){
				// The row is total = n*fontW + (n-1)*fontSpace wide. Because anchor still carries
				// HCENTER, each frame is centred on its slot, hence +fontW/2. Example: 3 frames,
				// fontW 10, space 2: total 34, centres at x-12, x and x+12.
				drawClipImg(g, img, fontW, fontH, word[i]-1, x-(word.length*fontW+(word.length-1)*fontSpace)/2+fontW/2+(fontW+fontSpace)*i, y, anchor);
			}
		}
	}

	/**
	 * 判断指定路径文件是否存在
	 * @param filePath
	 * @return
	 */
	public final static boolean fileExist(String filePath) {
		// Checks in this order: Package.fileNameExist, then the two Vector caches, then an actual
		// stream open whose result is cached. A null path returns false.
		boolean result=false;
		if(filePath!=null){
			if(Package.fileNameExist(filePath)){
				result=true;
			}else{
				if(existFileNameVC==null){
					existFileNameVC=new Vector();
				}
				if(notExistFileNameVC==null){
					notExistFileNameVC=new Vector();
				}
				if (existFileNameVC.contains(filePath)){
					result = true;
				}else if(notExistFileNameVC.contains(filePath)){
					result=false;
				}else{
					InputStream is=null;
					try{
						is=DeviceManager.device.getResourceAsStream(filePath);
						if(is!=null){
							existFileNameVC.addElement(filePath);
						}else{
							notExistFileNameVC.addElement(filePath);
							result=false;
							// The early return still runs the finally block; is is null there, so
							// nothing is closed.
							return result;
						}
					}catch(Exception e){
						// If opening throws, false is returned and nothing is cached, so the next
						// call for that path probes again.
						return result;
					}finally{
						if(is!=null){
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Reached only after a stream was opened, cached as existing, and closed.
					result=true;
				}
			}
		}
		return result;
	}

	public final static boolean fileExistEx(String filePath){
		// In debug mode either the .png or the .gf twin counts as present. filePath2 stays null
		// when the name has neither suffix, and fileExist(null) returns false.
		if(Config.alowDebug){
			String filePath2=null;
			if(filePath.endsWith(".png")){
				filePath2=filePath.substring(0, filePath.length()-4)+".gf";
			}
			if(filePath.endsWith(".gf")){
				filePath2=filePath.substring(0, filePath.length()-3)+".png";
			}
			if (fileExist(filePath)||fileExist(filePath2)||Package.fileNameExist(filePath)||Package.fileNameExist(filePath2)){
				return true;
			}
		}else{
			// Outside debug mode a .png request is answered only by the .gf file, matching how
			// getImgBytesFromFile reads it. A null filePath fails at endsWith in either branch.
			if(filePath.endsWith(".png")){
				filePath=filePath.substring(0, filePath.length()-4)+".gf";
			}
			if(fileExist(filePath)||Package.fileNameExist(filePath)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 画实心圆
	 */
	public static void fillCircle(Graphics g, int x, int y, int r) {
		// Bounding box of side 2r centred on (x,y), filled in g's current colour.
		g.fillArc(x-r, y-r, r*2, r*2, 0, 360);
	}

	/**
	 * 获得透明矩形图片
	 * @param w 宽
	 * @param h 高
	 * @param color 色度
	 * @param alpha 透明度0-100，100为不透明
	 */
	public static Image getAlphaRectImg(int w, int h, int color, int alpha) {
		// Out-of-range alpha is logged and null is returned, so callers must handle a missing
		// image.
		if(alpha>100||alpha<0){
			System.out.println("\u900f\u660e\u5ea6\u53c2\u6570\u9519\u8bef\uff01 alpha="+alpha);
			return null;
		}
		// Converts the 0-100 percentage to a 0-255 alpha byte with integer division. Example: 50
		// gives 12750/100 = 127.
		int alpha16=(alpha*255)/100;
		int[] data=new int[w*h];
		for (int i = 0; i < data.length; i++) {
			if(Config.alphaFill){
				// color is added under the alpha byte, so it must be 0xRRGGBB; any bits above 24
				// are added into the alpha. When Config.alphaFill is false, alpha is ignored and
				// the pixel is opaque.
				data[i]=(alpha16<<24)+color;
			}else{
				data[i]=0xFF000000+color;
			}
		}
		Image img=Image.createRGBImage(data, w, h, true);
		return img;
	}

	/**
	 * 获得透明圆环图片
	 * @param minR 内径
	 * @param maxR 外径
	 * @param color
	 * @param alpha 透明度0-100，100为不透明
	 */
	public static Image getAlphaRingImg(int minR, int maxR, int color, int alpha) {
		if(alpha>100||alpha<0){
			System.out.println("\u900f\u660e\u5ea6\u53c2\u6570\u9519\u8bef\uff01 \u900f\u660e\uff1a"+alpha);
			return null;
		}
		// The working image is a square of side 2*maxR centred on the ring.
		int x=maxR*2;
		int y=maxR*2;
		int alpha16=(alpha*255)/100;
		//先绘制
		Image img=Image.createImage(x, y);
		Graphics g1=img.getGraphics();
		// A new mutable image starts white, so white marks the pixels to make transparent. When
		// the ring colour is itself white, the background is painted black and black becomes the
		// transparent marker.
		int transColor=0xFFFFFF;
		if(color==0xFFFFFF){
			transColor=0x000000;
			g1.setColor(transColor);
			g1.fillRect(0, 0, x, y);
		}
		g1.setColor(color);
		// The outer disc is painted in color, then the inner disc of radius minR is painted back
		// in transColor, which leaves only the ring.
		fillCircle(g1, x/2, y/2, maxR);
		g1.setColor(transColor);
		fillCircle(g1, x/2, y/2, minR);
		//获得像素点
		int[] data=new int[x*y];
		img.getRGB(data, 0, x, 0, 0, x, y);
		for(int i=0;i<data.length;i++){
			// Mutable images carry no alpha, so the pixels are copied out and rebuilt: marker
			// pixels become fully transparent and every other pixel becomes color at the requested
			// alpha. Both branches write the argument color, not the pixel read back.
			if((data[i]&0xFFFFFF)==transColor){
				//填透明色
				data[i]=0;
			}else{
				//填充指定透明度的颜色
				if(Config.alphaFill){
					data[i]=(alpha16<<24)+color;
				}else{
					data[i]=0xFF000000+color;
				}
			}
		}
		img=Image.createRGBImage(data, x, y, true);
		return img;
	}

	/**
	 * 获得透明三角形图片
	 * @param x1 顶点坐标
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 * @param color
	 * @param alpha 透明度0-100，100为不透明
	 */
	public static Image getAlphaTriangleImg(int x1, int y1, int x2, int y2, int x3, int y3, int color, int alpha) {
		if(alpha>100||alpha<0){
			System.out.println("\u900f\u660e\u5ea6\u53c2\u6570\u9519\u8bef\uff01 alpha="+alpha);
			return null;
		}
		// 计算包围矩形
		int leftX = Math.min(Math.min(x1, x2), x3);
		int topY = Math.min(Math.min(y1, y2), y3);
		int rightX = Math.max(Math.max(x1, x2), x3);
		int downY = Math.max(Math.max(y1, y2), y3);
		int x=leftX;
		int y=topY;
		int width=rightX-leftX;
		int height=downY-topY;
		int alpha16=(alpha*255)/100;
		//先绘制
		Image img=Image.createImage(width, height);
		Graphics g1=img.getGraphics();
		int transColor=0xFFFFFF;
		// As in getAlphaRingImg, white marks the transparent pixels unless the fill colour is
		// white, in which case the background is painted black first.
		if(color==0xFFFFFF){
			transColor=0x000000;
			g1.setColor(transColor);
			g1.fillRect(0, 0, width, height);
		}
		g1.setColor(color);
		// Vertices are moved into image space. Example: (10,20),(30,20),(20,50) gives a box at
		// (10,20) of 20x30, and the triangle is drawn at (0,0),(20,0),(10,30).
		g1.fillTriangle(x1-x, y1-y, x2-x, y2-y, x3-x, y3-y);
		//获得像素点
		int[] data=new int[width*height];
		img.getRGB(data, 0, width, 0, 0, width, height);
		for(int i=0;i<data.length;i++){
			if((data[i]&0xFFFFFF)==transColor){
				//填透明色
				data[i]=0;
			}else{
				//填充指定透明度的颜色
				if(Config.alphaFill){
					data[i]=(alpha16<<24)+color;
				}else{
					data[i]=0xFF000000+color;
				}
			}
		}
		img=Image.createRGBImage(data, width, height, true);
		return img;
	}

	/**
	 * 根据两点坐标，得到与X轴正方向的角度
	 * 角度与弧度转换：
	 * 角度值 = (360*弧度)/(2*PI)
	 * 弧度 = (角度值*2*PI)/360
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return 角度
	 */
	public final static int getAngleByLine(int x1,int y1,int x2,int y2){
		int returnDegree=0;
		// Computes length c = sqrt(dx²+dy²), then acos(dx/c), which gives 0-180 degrees.
		// Coincident points (c = 0) return 0.
		long x=MyMath.toFP(x2-x1);
		long y=MyMath.toFP(y2-y1);
		long squ=MyMath.mul(x, x)+MyMath.mul(y, y);
		long c=MyMath.sqrt(squ);
		if(c>0){
			long acos=MyMath.acos(MyMath.div(x, c));
			int degree=MyMath.toInt(MyMath.toAngle(acos));
			// Screen y grows downward, so a target above the start is reflected to 360-degree and
			// angles run clockwise on screen. Example: (0,0) to (0,-10) gives acos = 90, so 270.
			if(y2<y1){
				returnDegree=360-degree;
		   	}else{
		   		returnDegree=degree;
		   	}
			// Folds an exact 360 back to 0 so the result stays in 0-359.
			returnDegree%=360;
		}
		return returnDegree;
	}

	public final static boolean[] getBooleanLineArrEx(String str,String startStr,String endStr,String lineStartTag) {
		// Uses the single-value-per-line parse; any value above 0 becomes true, while 0 and
		// negatives become false. Returns null when the block markers are not found.
		boolean[] returnArr=null;
		int[] tmp=getIntLineArrEx(str, startStr, endStr, lineStartTag);
		if(tmp!=null){
			returnArr=new boolean[tmp.length];
			for(int i=0;i<tmp.length;i++){
				returnArr[i]=tmp[i]>0;
			}
		}else {
			return returnArr;
		}
		return returnArr;
	}

	public final static boolean getBooleanProperty(String str, String name) {
		// True only when the value parses to exactly 1 (see str2boolean).
		String value=getStrProperty(str, name);
		return str2boolean(value);
	}

	public final static short[] getBoxInterArea(int bx1, int by1, int bw1, int bh1, int bx2, int by2, int bw2, int bh2) {
		short[] result=null;
		// Same strict overlap test as checkBoxInter. On overlap it returns {x,y,w,h} of the shared
		// area as shorts, otherwise null. Example: (0,0,10,10) and (5,5,10,10) give {5,5,5,5}.
		if(bx2< bx1+bw1 && by2< by1+bh1 && bx2+bw2> bx1 && by2+bh2> by1){
			short interX=(short)Math.max(bx1, bx2);
			short interY=(short)Math.max(by1, by2);
			short interW=(short)(Math.min(bx1+bw1, bx2+bw2)-interX);
			short interH=(short)(Math.min(by1+bh1, by2+bh2)-interY);
			result=new short[]{interX,interY,interW,interH};
		}
		return result;
	}

	public final static byte[] getByteArrProperty(String str, String name) {
		// The value is split on commas and each item is narrowed to byte.
		String value=getStrProperty(str, name);
		return splitStrToByteArr(value, ",");
	}

	public final static byte[] getByteLineArr(String str,String startStr,String endStr) {
		// No line tag, so each whole line is parsed as one number.
		return getByteLineArrEx(str, startStr, endStr, null);
	}

	public final static byte[] getByteLineArrEx(String str,String startStr,String endStr,String lineStartTag) {
		byte[] returnArr=null;
		// Each line's int is narrowed to byte, so 300 is stored as 44.
		int[] tmp=getIntLineArrEx(str, startStr, endStr, lineStartTag);
		if(tmp!=null){
			returnArr=new byte[tmp.length];
			for(int i=0;i<tmp.length;i++){
				returnArr[i]=(byte)tmp[i];
			}
		}else {
			return returnArr;
		}
		return returnArr;
	}

	/**
	 * 获得字节行集合的值
	 * 配置文件中集合的格式，逗号为列分隔符，回车符为行分隔符
	 * @param str 主字符串
	 * @param startStr 行集合起始字符串
	 * @param endStr 行集合终止字符串
	 * @param lineStartTag 行中的开始字符串标记
	 * @return 得到每行存有的数据
	 */
	public final static byte[][] getByteLineArrEx2(String str,String startStr,String endStr,String lineStartTag) {
		// Byte-level parser for a comma and CR-separated table. The first pass finds the bytes
		// just after startStr and the last byte of endStr, and counts CR bytes between them. The
		// second pass parses each row. Any exception, including a string that cannot be encoded,
		// is printed and null is returned.
		try{
			int returnIntArrLen=0;

			byte cLineStargTag=0;                        //行开始标记字符
			if(lineStartTag!=null){
				// Only the first character of lineStartTag is used, compared as a single byte.
				cLineStargTag=(byte) lineStartTag.charAt(0);
			}
			byte cSplitSymbol=',';
			byte cr='\r';
			byte[] bStr=str.getBytes("UTF-8");         //主字符串
			int bStrLen=bStr.length;                 //主字符串长度
			byte[] bStartStr=startStr.getBytes("UTF-8");//行集合起始字符串
			int bStartStrLen=bStartStr.length;       //行集合起始字符串长度
			byte[] bEndStr=endStr.getBytes("UTF-8");   //行集合终止字符串
			int bEndStrLen=bEndStr.length;           //行集合终止字符串长度
			int needStartPos=-1;                     //需要的字符串起始位置
			int needEndPos=-1;                       //需要的字符串结束位置
			int needStartTmp=0;                     //用于比较的字符串位置
			int needEndTmp=0;                       //用于比较的字符串位置
			int tmpStartPos=-1;                     //临时参数
			int i;
			//计算需要的字符串开始和结束位置,及每行数组大小
			for(i=0;i<bStrLen;i++){
				if(needStartPos==-1){
					//起始位置未得到
					if(bStr[i]==bStartStr[needStartTmp]){
						//开始字符相同
						needStartTmp++;
						// needStartPos points at the first byte after the completed startStr
						// match.
						if(needStartTmp==bStartStrLen){
							//已得到起始位置
							needStartPos=i+1;
						}
					}else{
						//开始位置未取到，结束位置也不需要取
						needStartTmp=0;
					}
				}else if(needStartPos!=-1&&needEndPos==-1){
					//起始位置已得到，结束位置未得到，如果是回车换行，行数+1,否则比较字符串
					if(bStr[i]==bEndStr[needEndTmp]){
						//结束字符相同
						needEndTmp++;
						// needEndPos is the index of the last byte of endStr; the second pass
						// stops before it.
						if(needEndTmp==bEndStrLen){
							needEndPos=i;              //得到结束位置
						}
					}else{
						needEndTmp=0;
					}
					// Rows are counted by CR bytes seen after the start marker until endStr
					// completes.
					if(bStr[i]==cr){           //搜索回车符
						returnIntArrLen++;
					}

				}
			}
			//对得到的结果进行判断
			if(returnIntArrLen>0){
				// One CR is subtracted from the count. Example: a block
				// "<a>\r\n1,2\r\n3,4\r\n</a>" has three CRs after "<a>", which gives 2 rows.
				returnIntArrLen--;
			}
			if(needStartPos==-1||needEndPos==-1){
				return null;
			}
			byte[][] returnIntArr=new byte[returnIntArrLen][];
			int rowNum=0;                       //行数
			int colNum=-1;                      //列数
			for(i=needStartPos;i<needEndPos;i++){
				// Without a tag, a row starts after the first LF once the previous row has ended
				// (colNum is -1). With a tag, it starts after the tag byte.
				if(cLineStargTag==0&&colNum==-1&&bStr[i]==10){
					//无行标志
					colNum=0;
					tmpStartPos=i+1;
				}else if(cLineStargTag>0&&bStr[i]==cLineStargTag){
					//行标志
					colNum=0;
					tmpStartPos=i+1;
				}else if(bStr[i]==cSplitSymbol){
					//列分割符
					colNum++;
				}else if(bStr[i]==cr){
					// A CR outside any row, such as the one right after the start marker, is
					// skipped.
					if(colNum==-1){
						continue;
					}
					//行分割符
					byte[] tmpIntArr=new byte[colNum+1];
					colNum=0;
					int cellValue=0;
					boolean nag=false;
					// The row is re-scanned from its start to the closing CR. A '-' anywhere in a
					// cell makes it negative, and a comma or the CR stores the cell and moves to
					// the next column.
					for(int t=tmpStartPos;t<=i;t++){
						if(bStr[t]=='-'){
							nag=true;
						}else if(bStr[t]==cSplitSymbol||bStr[t]==cr){
							if(nag){
								tmpIntArr[colNum]=(byte) -cellValue;
							}else{
								tmpIntArr[colNum]=(byte)cellValue;
							}
							cellValue=0;
							colNum++;
							nag=false;
						}else{
							// Every other byte is folded in as a decimal digit, so cells must hold
							// only digits and an optional minus. Stored values are narrowed to
							// byte, so 200 becomes -56.
							int tmp=(bStr[t]-48)&0xFF;
							cellValue=cellValue*10+tmp;
						}
					}
					returnIntArr[rowNum]=tmpIntArr;
					rowNum++;
					// Marks that no row is open until the next LF or tag byte.
					colNum=-1;
				}else{
					continue;
				}
			}
			return returnIntArr;

		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public final static byte getByteProperty(String str, String name) {
		// A missing or unparsable value gives 0.
		String value=getStrProperty(str, name);
		return str2byte(value);
	}

	public final static byte[] getBytesFromFile(String filePath, boolean usePackage) {
		// Returns null for a null or empty path. The lookup order is: the resource at filePath,
		// the same file name under /pub/, and, only if usePackage is true, Package for filePath
		// and then for the /pub/ path.
		byte[] returnBytes=null;
		if(filePath!=null&&!filePath.equals("")){
			String filename=getFilename(filePath);
			String pubFilepath="/pub/"+filename;
			InputStream is=null;
			try {
				is=DeviceManager.device.getResourceAsStream(filePath);
				if(is==null){
					if(pubFilepath!=null){
						is = DeviceManager.device.getResourceAsStream(pubFilepath);
					}
					if (is == null) {
						if (usePackage) {
							returnBytes = Package.getFileByteFromPackage(filePath);
							if (returnBytes == null) {
								if (pubFilepath != null) {
									returnBytes = Package.getFileByteFromPackage(pubFilepath);
								}
							}
							// Bytes from Package are returned directly; the finally block runs
							// with a null stream.
							return returnBytes;
						} else {
							return null;
						}
					} else {
						System.out.println("\u8bfb\u53d6pub\u4e0b\u7684" + pubFilepath);
					}
				}
				// When available() reports a size, that many bytes are read with a single read
				// call. When it reports 0 or less, the stream is drained in 4096-byte chunks until
				// read returns -1.
				int fileLen=is.available();
				if(fileLen<=0){
					ByteArrayOutputStream bos=new ByteArrayOutputStream();
					byte[] readBytes=new byte[4096];
					int len=0;
					while ((len = is.read(readBytes)) != -1) {
					    bos.write(readBytes, 0, len);
					}
					returnBytes=bos.toByteArray();
				}else{
					returnBytes=new byte[fileLen];
					is.read(returnBytes);
				}
			}catch(IOException e){
				// An IOException is printed and whatever returnBytes holds at that point is
				// returned.
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return returnBytes;
	}

	public final static byte[] getBytesFromFileEx(String filePath) {
		// Always allows the Package fallback.
		return getBytesFromFile(filePath, true);
	}

	/**
	 * 根据两点坐标，得到两点间的距离
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return 距离
	 *
	 */
	public final static int getDistance(int x1, int y1, int x2, int y2) {
		// Euclidean distance computed through MyMath and truncated to int. Example: (0,0) to (3,4)
		// gives 5.
		long x=MyMath.toFP(x2-x1);
		long y=MyMath.toFP(y2-y1);
		long squ=MyMath.mul(x, x)+MyMath.mul(y, y);
		long c=MyMath.sqrt(squ);
		int returnI=MyMath.toInt(c);
		return returnI;
	}

	/**
	 * 读取加密图片，还原后补上PNG文件头
	 * @param file
	 * @return
	 */
	private final static byte[] getEncryptImageBytes(String file){
		byte[] fileBytes;
		// Read through getBytesFromFileEx, so the /pub/ and Package fallbacks apply.
		fileBytes=getBytesFromFileEx(file);
		byte[] newFileBytes=null;
		if (fileBytes == null) {
			return null;
		}
		// The extension check is case-insensitive.
		if (file.toLowerCase().endsWith(".gf")) {
			int tmp = 0;
			// Only bytes 0, 10, 20, ... are changed, and the key index advances once per changed
			// byte. Byte 0 gets gfkey[0], byte 10 gets gfkey[1], and byte 200 wraps back to
			// gfkey[0].
			for (int i = 0; i < fileBytes.length; i += 10) {
				fileBytes[i] += gfkey[tmp];
				if (tmp < gfkey.length - 1) {
					tmp++;
				} else {
					tmp = 0;
				}
			}
		}
		// The 16-byte PNGHEAD is prepended whatever the extension, so the result is always 16
		// bytes longer than the file.
		newFileBytes=new byte[fileBytes.length+16];
		System.arraycopy(PNGHEAD, 0, newFileBytes, 0,PNGHEAD.length);
		System.arraycopy(fileBytes, 0, newFileBytes, 16,fileBytes.length);

		return newFileBytes;
	}

	/**
	 * 根据路径获得文件名
	 * @param filepath
	 * @return
	 */
	public static String getFilename(String filepath) {
		// Returns the text after the last '/'; with no slash lastIndexOf is -1, so the whole
		// string is returned.
		return filepath==null?null:filepath.substring(filepath.lastIndexOf('/')+1);
	}

	public final static Image getImageByBytes(byte[] imgBytes){
		// Image.createImage throws on bytes it cannot decode; that is not caught here.
		return imgBytes==null?null:Image.createImage(imgBytes, 0, imgBytes.length);
	}

	/**
	 * 从地图文件中获得图像
	 * @param mapFile 地图文件路径
	 * @return
	 */
	public final static Image getImageByMap(String mapFile){
		Image returnImg=null;
		// The image is sized from the map's dimensions and the view window spans the whole map, so
		// paintAllLayers fills the entire image. Returns null for a null or empty file name.
		if (mapFile!=null &&!mapFile.equals("")) {
			Map map=new Map();
			map.readFile(mapFile);
			map.loadImages();
			returnImg = Image.createImage(map.getMapWidth(), map.getMapHeight());
			Graphics g = returnImg.getGraphics();
			map.setViewWindow(0, 0, map.getMapWidth(), map.getMapHeight());
			map.paintAllLayers(g, 0, 0);
		}
		return returnImg;
	}

	/**
	 * 从地图文件中获得图像
	 * @param mapFile 地图文件路径
	 * @param imgPath 图片路径
	 * @return
	 */
	public final static Image getImageByMap(String mapFile,String imgPath){
		Image returnImg=null;
		if (mapFile!=null&&!mapFile.equals("")) {
			Map map=new Map();
			map.readFile(mapFile);
			// Same as the one-argument overload except that the map's images are loaded from
			// imgPath.
			map.loadImages(imgPath);
			returnImg = Image.createImage(map.getMapWidth(), map.getMapHeight());
			Graphics g = returnImg.getGraphics();
			map.setViewWindow(0, 0, map.getMapWidth(), map.getMapHeight());
			map.paintAllLayers(g, 0, 0);
		}
		return returnImg;
	}

	public final static Image getImageByPath(String path) {
		Image image=null;
		if(path!=null&&!path.equals("")){
			// A leading '/' is added so the resource path is absolute. Returns null when no bytes
			// are found; undecodable bytes make createImage throw.
			byte[] imgBytes=getImgBytesFromFile(path.startsWith("/")?path:"/"+path);
			if(imgBytes!=null){
				image=Image.createImage(imgBytes,0,imgBytes.length);
			}
		}
		return image;
	}

	/**
	 * 获得图像文件的字节
	 * @param path
	 * @return
	 */
	public final static byte[] getImgBytesFromFile(String path) {
		byte[] bs=null;
		if(path!=null&&!path.equals("")){
			// pubpath stays null for paths already under /pub/, and fileExist(null) then counts as
			// missing.
			String fullpath=path.startsWith("/")?path:"/"+path;
			String pubpath=null;
			String filename=fullpath.substring(fullpath.lastIndexOf('/')+1);
			if(!fullpath.startsWith("/pub/")){
				pubpath="/pub/"+filename;
			}
			// In debug mode the .png and .gf forms are swapped only when neither the path nor its
			// /pub/ copy exists, so whichever form is present is used.
			if(Config.alowDebug){
				if(fullpath.endsWith(".png")&&!fileExist(fullpath)&&!fileExist(pubpath)){
					fullpath=fullpath.substring(0, fullpath.length()-4)+".gf";
				}else if(fullpath.endsWith(".gf")&&!fileExist(fullpath)&&!fileExist(pubpath)){
					fullpath=fullpath.substring(0, fullpath.length()-3)+".png";
				}
			}else{
				// Outside debug mode a .png is always read as .gf. Example: "ui/bg.png" becomes
				// "/ui/bg.gf" and is decoded by getEncryptImageBytes.
				if(fullpath.endsWith(".png")){
					fullpath=fullpath.substring(0, fullpath.length()-4)+".gf";
				}
			}

			try {
				// The dispatch is case-insensitive. .png and .jpg are read raw, .gf is decoded,
				// and any other extension leaves bs null. Exceptions are swallowed and also leave
				// null.
				if(fullpath.toLowerCase().endsWith(".png")||fullpath.toLowerCase().endsWith(".jpg")){
					bs=Tools.getBytesFromFileEx(fullpath);
				}else if(fullpath.toLowerCase().endsWith(".gf")){
					bs=getEncryptImageBytes(fullpath);
				}
			}catch (Exception e) {
			}
		}
		return bs;
	}

	public static int[] getImgResizeData(Image img, int x, int y, int width, int height, int toWidth, int toHeight) {
		// Nearest-neighbour scaling of the region (x,y,width,height). Target pixel (i,j) copies
		// source (i*width/toWidth, j*height/toHeight), using integer division. Example: shrinking
		// 4 to 2 samples columns 0 and 2; growing 2 to 4 samples 0,0,1,1. The result is row-major,
		// toWidth*toHeight long.
		int[] rgbData=new int[width*height];
		img.getRGB(rgbData, 0, width, x, y, width, height);
		int[] resizeRgbData=new int[toWidth*toHeight];
		for (int i = 0; i < toWidth; i++) {
			for (int j = 0; j < toHeight; j++) {
				int tradX=i*width/toWidth;
				int tradY=j*height/toHeight;
				resizeRgbData[j*toWidth+i]=rgbData[tradY*width+tradX];
			}
		}
		return resizeRgbData;
	}

	public final static int[] getIntArrProperty(String str, String name) {
		// Comma-separated value parsed with str2int, so hex items such as 0x10 are accepted.
		String value=getStrProperty(str, name);
		return splitStrToIntArr(value, ",");
	}

	/**
	 * 获得行集合的int值
	 */
	public final static int[] getIntLineArr(String str,String startStr,String endStr) {
		return getIntLineArrEx(str, startStr, endStr, null);
	}

	/**
	 * 获得行集合的int值
	 * @param str 主字符串
	 * @param startStr 行集合起始字符串
	 * @param endStr 行集合终止字符串
	 * @param lineStartTag 行中的开始字符串标记
	 * @return
	 */
	public final static int[] getIntLineArrEx(String str,String startStr,String endStr,String lineStartTag) {
		int[] result=null;
		int[] returnIntArr=null;
		// The block between the markers is split on CRLF, and splitStr drops empty lines, so the
		// result has one entry per non-empty line. Returns null when the block is not found.
		String needStr=getSubString(str, startStr, endStr);
		if(needStr!=null){
			String[] tmpArr=splitStr(needStr, "\r\n");
			if(tmpArr!=null){
				returnIntArr=new int[tmpArr.length];
				for(int i=0;tmpArr!=null&&i<tmpArr.length;i++){
					int index=-1;
					if(lineStartTag!=null){
						index=tmpArr[i].indexOf(lineStartTag);
					}
					if(index!=-1){
						// Only the text after the tag is parsed; lines without the tag are parsed
						// whole. Example: lines "id=3" and "id=0x10" with tag "id=" give {3,16}.
						String tmp=tmpArr[i].substring(index+lineStartTag.length());
						try{
						returnIntArr[i]=str2int(tmp);
						}catch(Exception e){
							returnIntArr[i]=0;
						}
					}else{
						try{
							returnIntArr[i]=str2int(tmpArr[i]);
						}catch(Exception e){
							returnIntArr[i]=0;
						}
					}
				}
			}
			result=returnIntArr;
		}
		return result;
	}

	/**
	 * 获得int型的行集合的int值
	 * @param str 主字符串
	 * @param startStr 行集合起始字符串
	 * @param endStr 行集合终止字符串
	 * @param lineStartTag 行中的开始字符串标记
	 * @return
	 */
	public final static int[][] getIntLineArrEx2(String str,String startStr,String endStr,String lineStartTag) {
		int[][] result=null;
		int[][] returnIntArr=null;
		String needStr=getSubString(str, startStr, endStr);
		if(needStr!=null){
			String[] tmpArr=splitStr(needStr, "\r\n");
			if(tmpArr!=null){
				returnIntArr=new int[tmpArr.length][];
				for(int i=0;tmpArr!=null&&i<tmpArr.length;i++){
					// Each line becomes a comma-split int row; a line that is empty after the tag
					// yields a null row.
					if(lineStartTag!=null){
						int index=tmpArr[i].indexOf(lineStartTag);
						if(index!=-1){
							tmpArr[i]=tmpArr[i].substring(index+lineStartTag.length());
							returnIntArr[i]=splitStrToIntArr(tmpArr[i], ",");
						}else{
							returnIntArr[i]=splitStrToIntArr(tmpArr[i], ",");
						}
					}else{
						returnIntArr[i]=splitStrToIntArr(tmpArr[i], ",");
					}
				}
			}
			result=returnIntArr;
		}
		return result;
	}

	public final static int getIntProperty(String str, String name) {
		String value=getStrProperty(str, name);
		// A missing or unparsable value gives 0.
		return str2int(value);
	}

	/**
	 * 获得数字转为字符串后的长度
	 * @param intNum
	 * @return
	 */
	public final static int getNumberLength(int intNum){
		// The minus sign counts, so -42 has length 3.
		String numStr=String.valueOf(intNum);
		return numStr.length();
	}

	/**
	 * 根据两点坐标，得到与X轴正方向的弧度
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return 弧度
	 */
	public final static long getRadianByLine(int x1,int y1,int x2,int y2){
		// Same geometry as getAngleByLine but returns MyMath fixed-point radians and does not fold
		// the result into one turn. Coincident points return 0.
		long radian=0;
		long x=MyMath.toFP(x2-x1);
		long y=MyMath.toFP(y2-y1);
		long squ=MyMath.mul(x, x)+MyMath.mul(y, y);
		long c=MyMath.sqrt(squ);
		if(c>0){
			long acos=MyMath.acos(MyMath.div(x, c));
			if(y2<y1){
				// 25736为定点数表示的2π
				radian=25736L-acos;
			}else{
				radian=acos;
			}
		}
		return radian;
	}

	/**
	 * 获得缩放图片
	 * @param img
	 * @param toWidth
	 * @param toHeight
	 * @return
	 */
	public static Image getResizedImg(Image img, int x, int y, int width, int height, int toWidth, int toHeight, boolean processAlpha) {
		// Exceptions from getImgResizeData reach the caller. Only createRGBImage failures are
		// caught; they print the target size and return null.
		int[] rgb=getImgResizeData(img, x, y, width, height, toWidth, toHeight);
		Image image=null;
		try {
			image = Image.createRGBImage(rgb, toWidth, toHeight, processAlpha);
		} catch (Exception e) {
			System.out.println(toWidth+","+toHeight);
		}
		return image;
	}

	public final static short[] getShortArrProperty(String str, String name) {
		// Comma-separated values narrowed to short.
		String value=getStrProperty(str, name);
		return splitStrToShortArr(value, ",");
	}

	/**
	 * 获得行集合的short值
	 * @param str 主字符串
	 * @param startStr 行集合起始字符串
	 * @param endStr 行集合终止字符串
	 * @param lineStartTag 行中的开始字符串标记
	 * @return
	 */
	public final static short[] getShortLineArrEx(String str,String startStr,String endStr,String lineStartTag) {
		short[] returnArr=null;
		// Each line's int is narrowed to short, so 40000 becomes -25536.
		int[] tmp=getIntLineArrEx(str, startStr, endStr, lineStartTag);
		if(tmp!=null){
			returnArr=new short[tmp.length];
			for(int i=0;i<tmp.length;i++){
				returnArr[i]=(short)tmp[i];
			}
		}else {
			return returnArr;
		}
		return returnArr;
	}

	/**
	 * 获得二维行集合的个列对应短整型数字
	 * @param str
	 * @param startStr
	 * @param endStr
	 * @param lineStartTag
	 * @return
	 */
	public final static short[][] getShortLineArrEx2(String str,String startStr,String endStr,String lineStartTag) {
		// Delegates with a comma as the column separator.
		return getShortLineArrEx2(str,startStr,endStr,lineStartTag,",");
	}

	/**
	 * 获得二维行集合的个列对应短整型数字
	 * @param str 主字符串
	 * @param startStr 行集合起始字符串
	 * @param endStr 行集合终止字符串
	 * @param lineStartTag 行中的开始字符串标记
	 * @param splitStr 列分割符，默认为逗号
	 * @return
	 */
	public final static short[][] getShortLineArrEx2(String str,String startStr,String endStr,String lineStartTag,String splitStr) {
		short[][] result=null;
		// The parameter splitStr has the same name as the method splitStr. Java keeps method and
		// variable names apart, so the call below still invokes the method. A null separator falls
		// back to a comma.
		if(splitStr==null){
			splitStr=",";
		}
		short[][] returnIntArr=null;
		String needStr=getSubString(str, startStr, endStr);
		if(needStr!=null){
			String[] tmpArr=splitStr(needStr, "\r\n");
			if(tmpArr!=null){
				returnIntArr=new short[tmpArr.length][];
				for(int i=0;tmpArr!=null&&i<tmpArr.length;i++){
					if(lineStartTag!=null){
						int index=tmpArr[i].indexOf(lineStartTag);
						if(index!=-1){
							tmpArr[i]=tmpArr[i].substring(index+lineStartTag.length());
							returnIntArr[i]=splitStrToShortArr(tmpArr[i], splitStr);
						}else{
							returnIntArr[i]=splitStrToShortArr(tmpArr[i], splitStr);
						}
					}else{
						returnIntArr[i]=splitStrToShortArr(tmpArr[i], splitStr);
					}
				}
			}
			result= returnIntArr;
		}
		return result;
	}

	public final static short getShortProperty(String str, String name) {
		// A missing or unparsable value gives 0, silently.
		String value=Tools.getStrProperty(str, name);
		return str2short(value);
	}

	public final static String[] getStrArrProperty(String str, String name) {
		// splitStr drops empty items, so "a,,b" gives {"a","b"}.
		String value=getStrProperty(str, name);
		return splitStr(value, ",");
	}

	/**
	 * 获得行内容集合，不执行行中的子字符串判断
	 * @param str
	 * @param startStr
	 * @param endStr
	 * @return
	 */
	public final static String[] getStrLineArr(String str,String startStr,String endStr) {
		String[] returnArr=null;
		// Only splits the block into non-empty CRLF lines; no per-line trimming.
		String roleNameStr=Tools.getSubString(str, startStr, endStr);
		if(roleNameStr!=null){
			returnArr=splitStr(roleNameStr, "\r\n");
		}
		return returnArr;
	}

	public static final String[] getStrLineArrEx(String str,String startStr,String endStr,String splitStart) {
		 // Delegates without an end marker, so each line keeps everything after splitStart.
		 return getStrLineArrEx(str,startStr,endStr,splitStart,null);
	}

	/**
	 * 获得行内容集合
	 * @param str 主字符串
	 * @param startStr 行集合起始字符串
	 * @param endStr 行集合终止字符串
	 * @param splitStart 子字符串截取起始字符串
	 * @param splitEnd 子字符串截取结束字符串
	 * @return
	 */
	public final static String[] getStrLineArrEx(String str,String startStr,String endStr,String splitStart,String splitEnd) {
		String[] returnArr=null;
		String roleNameStr=Tools.getSubString(str, startStr, endStr);
		if(roleNameStr!=null){
			returnArr=splitStr(roleNameStr, "\r\n");
		}
		for(int i=0;returnArr!=null&&i<returnArr.length;i++){
			int index;
			// A null splitStart means each line is cut from index 0. Lines that do not contain
			// splitStart are left unchanged.
			if(splitStart!=null){
				index=returnArr[i].indexOf(splitStart);
			}else{
				index=0;
			}
			if(index!=-1){
				if(splitEnd!=null){
					// splitEnd is searched from the position of splitStart, so an earlier
					// occurrence is ignored. Example: "name=[Bob]" with "[" and "]" gives "Bob";
					// without a matching "]" the line keeps "Bob]".
					int indexEnd=returnArr[i].indexOf(splitEnd,index);
					if(indexEnd!=-1){
						returnArr[i]=returnArr[i].substring(index+(splitStart!=null?splitStart.length():0),indexEnd);
					}else{
						returnArr[i]=returnArr[i].substring(index+(splitStart!=null?splitStart.length():0));
					}
				}else{
					returnArr[i]=returnArr[i].substring(index+(splitStart!=null?splitStart.length():0));
				}
			}
		}
		return returnArr;
	}

	/**
	 * 获得二维行集合的个列对应字符串
	 * @param str
	 * @param startStr
	 * @param endStr
	 * @param lineStartTag
	 * @return
	 */
	public final static String[][] getStrLineArrEx2(String str,String startStr,String endStr,String lineStartTag) {
		// Delegates with a comma as the column separator.
		return getStrLineArrEx2(str,startStr,endStr,lineStartTag,",");
	}

	/**
	 * 获得二维行集合的个列对应字符串
	 * @param str 主字符串
	 * @param startStr 行集合起始字符串
	 * @param endStr 行集合终止字符串
	 * @param lineStartTag 行中的开始字符串标记
	 * @param splitStr 列分割符默认逗号
	 * @return
	 */
	public final static String[][] getStrLineArrEx2(String str,String startStr,String endStr,String lineStartTag,String splitStr) {
		String[][] result=null;
		String[][] returnIntArr=null;
		// A null separator falls back to a comma; each line becomes a String row with empty items
		// dropped.
		if(splitStr==null){
			splitStr=",";
		}
		String needStr=getSubString(str, startStr, endStr);
		if(needStr!=null){
			String[] tmpArr=splitStr(needStr, "\r\n");
			if(tmpArr!=null){
				returnIntArr=new String[tmpArr.length][];
				for(int i=0;tmpArr!=null&&i<tmpArr.length;i++){
					if(lineStartTag!=null){
						int index=tmpArr[i].indexOf(lineStartTag);
						if(index!=-1){
							tmpArr[i]=tmpArr[i].substring(index+lineStartTag.length());
							returnIntArr[i]=splitStr(tmpArr[i], splitStr);
						}else{
							returnIntArr[i]=splitStr(tmpArr[i], splitStr);
						}
					}else{
						returnIntArr[i]=splitStr(tmpArr[i], splitStr);
					}
				}
			}
			result= returnIntArr;
		}
		return result;
	}

	public final static String getStrProperty(String str, String name) {
		String result=null;
		// Null or empty input or name returns null.
		if(str==null||name==null||str.equals("")||name.equals("")){
			return result;
		}
		String[] propArr=splitStr(str, "\r\n");
		for(int i=0;propArr!=null&&i<propArr.length;i++){
			// Lines are split only on CRLF. The prefix includes '=', so "hp" does not match
			// "hpMax=5". The first matching line wins, and its value is returned verbatim,
			// including trailing spaces. A file with bare LF endings forms a single line, so only
			// its first property can match.
			if(propArr[i]!=null&&!propArr[i].equals("")&&propArr[i].startsWith(name+"=")){
				return propArr[i].substring((name+"=").length());
			}
		}
		return result;
	}

	/**
	 * 根据开始与结束字符串，获得需要的子字符串
	 * @param source
	 * @param startStr
	 * @param endStr
	 * @return 得到字符串
	 */
	public final static String getSubString(String source, String startStr, String endStr) {
		String result=null;
		// Null or empty source, or a marker that is not found, returns null.
		if(source==null||source.equals("")){
			return result;
		}
		int start;
		if(startStr!=null){
			// A null startStr means the text starts at index 0; a null endStr means it runs to the
			// end.
			start=source.indexOf(startStr);
		}else{
			start=0;
		}
		if(start>-1){
			if(endStr==null){
				if(startStr!=null){
					result=source.substring(start+startStr.length());
				}else{
					result=source;
				}
				return result;
			}
			// endStr is searched from where startStr begins. Example: ("a<x>1</x>", "<x>", "</x>")
			// gives "1".
			int end=source.indexOf(endStr,start);
			if(end>-1){
				if(startStr!=null){
					result=source.substring(start+startStr.length(),end);
				}else{
					result=source.substring(0,end);
				}
			}
		}
		return result;
	}

	/**
	 * 根据开始与结束字符串，获得需要的子字符串集合
	 * @param source 父字符串
	 * @param startStr 如"<skill>"
	 * @param endStr
	 * @return
	 */
	public final static String[] getSubStringArr(String source, String startStr, String endStr) {
		String[] tmp = null;
		// Null or empty source returns null.
		if (source == null || source.equals("")) {
			return tmp;
		}
		final Vector vc = new Vector();
		int start;
		if (startStr != null) {
			start = source.indexOf(startStr);
		} else {
			start = 0;
		}
		String needStr;
		while (start > -1) {
			if (endStr == null) {
				if (startStr != null) {
					needStr = source.substring(start + startStr.length());
				} else {
					needStr = source;
				}
				vc.addElement(needStr);
				break;
			} else {
				int end = source.indexOf(endStr, start);
				if (end > -1) {
					if (startStr != null) {
						needStr = source.substring(start + startStr.length(), end);
					} else {
						needStr = source.substring(0, end);
					}
					vc.addElement(needStr);
					// The next block is searched after the previous end marker; with a null
					// startStr, at most one piece is collected.
					start = startStr != null ? source.indexOf(startStr, end) : -1;
				} else {
					break;
				}
			}
		}
		// Returns null instead of an empty array when no block is found.
		if (vc.size() > 0) {
			tmp = new String[vc.size()];
			vc.copyInto(tmp);
		}
		return tmp;
	}

	/**
	 * 获得矢量直线X,Y坐标增量
	 * @param angle 角度
	 * @param speed 距离
	 * @return 每个坐标增量数组
	 */
	public final static short[] getVectorSpeed(int angle, int speed) {
		// Converts whole degrees to MyMath fixed-point radians, takes cos and sin, scales both by
		// speed, and truncates each to short. Screen y grows downward, so 90 degrees points down.
		// The (int) casts narrow the long values passed to MyMath.
		long radians=MyMath.toRadians((int)MyMath.toFP(angle));
		long cos=MyMath.cos((int)radians);
		long sin=MyMath.sin((int)radians);
		long speedFP=MyMath.toFP(speed);
		int deltaX=MyMath.toInt(MyMath.mul(speedFP, cos));
		int deltaY=MyMath.toInt(MyMath.mul(speedFP, sin));
		return new short[]{(short)deltaX,(short)deltaY};
	}

	/**
	 * 获得指定两点的矢量直线X,Y坐标增量
	 * @param x1 起点横坐标
	 * @param y1 起始纵坐标
	 * @param x2 终点横坐标
	 * @param y2 终点纵坐标
	 * @param speed 距离
	 * @return 每个坐标增量数组
	 */
	public final static short[] getVectorSpeed(int x1, int y1, int x2, int y2, int speed) {
		long x=MyMath.toFP(x2-x1);
		long y=MyMath.toFP(y2-y1);
		long squ=MyMath.mul(x, x)+MyMath.mul(y, y);
		long c=MyMath.sqrt(squ);
		if(c!=0){
			// x/c is the unit direction, since both values are in the same fixed-point scale, so
			// the result is in plain units. Example: (0,0) to (3,4) with speed 10 gives (6,8).
			// Coincident points give {0,0}.
			return new short[]{(short)(speed*x/c),(short)(speed*y/c)};
		}else{
			return new short[2];
		}
	}

	/**
	 * 获得指定弧度的矢量直线X,Y坐标增量
	 * @param radian 弧度
	 * @param speed 距离,FP
	 * @return 每个坐标增量数组,FP
	 */
	public final static long[] getVectorSpeedByRadians(long radian,long speed) {
		// Inputs and outputs all stay in MyMath fixed-point form; nothing is truncated.
		long cos=MyMath.cos(radian);
		long sin=MyMath.sin(radian);
		long speedX=MyMath.mul(speed, cos);
		long speedY=MyMath.mul(speed, sin);
		return new long[]{speedX,speedY};
	}

	public static final short[] increaseArray(short[] array,int size) {
		// Appends size zero elements at the end. A size of zero or less returns array unchanged,
		// which may be null.
		if(size>0){
			short[] returnValue;
			if (array != null) {
				returnValue = new short[array.length + size];
				System.arraycopy(array, 0, returnValue, 0, array.length);
			} else {
				returnValue = new short[size];
			}
			array=returnValue;
		}
		return array;
	}

	public final static String intArr2Str(byte[] arr){
		// Same output as byteArr2Str, for example {1,2} gives "1,2".
		StringBuffer sb=new StringBuffer("");
		for(int i=0;arr!=null&&i<arr.length;i++){
			if(i>0)
				sb.append(",");
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	public final static String intArr2Str(int[] arr){
		StringBuffer sb=new StringBuffer("");
		for(int i=0;arr!=null&&i<arr.length;i++){
			if(i>0)
				sb.append(",");
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	public final static String intArr2Str(short[] arr){
		StringBuffer sb=new StringBuffer("");
		for(int i=0;arr!=null&&i<arr.length;i++){
			if(i>0)
				sb.append(",");
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	/**
	 * 判断整数数组中是否包含该整型值
	 * @param sourceArr 原数组
	 * @param findInt 查找整型值
	 * @return 是否包含
	 */
	public static final boolean intArrContain(byte[] sourceArr,int findInt){
		// Each element is widened to int before comparing, so a byte array matches findInt -1 but
		// never 255.
		for(int i=0;sourceArr!=null&&i<sourceArr.length;i++){
			if(sourceArr[i]==findInt){
				return true;
			}
		}
		return false;
	}

	public static final boolean intArrContain(int[] sourceArr,int findInt){
		for(int i=0;sourceArr!=null&&i<sourceArr.length;i++){
			if(sourceArr[i]==findInt){
				return true;
			}
		}
		return false;
	}

	public static final boolean intArrContain(short[] sourceArr,int findInt){
		for(int i=0;sourceArr!=null&&i<sourceArr.length;i++){
			if(sourceArr[i]==findInt){
				return true;
			}
		}
		return false;
	}

	public final static String readUTFFile(String path) {
		// The .txt to .bin swap is applied only when Config.alowDebug is false.
		return readUTFFile(path, !Config.alowDebug);
	}

	/**
	 * 读取文本文件
	 * @param path 文件路径
	 * @param replaceExt 是否更换TXT换成BIN
	 * @return 文件内容
	 */
	public final static String readUTFFile(String path,boolean replaceExt) {
		byte[] fileBytes;
		String returnStr=null;
		// A null or empty path returns null.
		if (path == null || path.equals("")) {
			return null;
		}
		// With Config.cacheTxt, Pool.getTxtFileFromPool handles the whole read and none of the
		// steps below run.
		if(Config.cacheTxt){
			//使用缓存
			returnStr=Pool.getTxtFileFromPool(path, replaceExt, Config.cacheTxtGroup);
		}else{
			//不读取缓存
			if(replaceExt&&path.endsWith(".txt")){
				path=path.substring(0, path.length()-4)+".bin";
			}
			fileBytes=Tools.getBytesFromFileEx(path);
			if(fileBytes==null){
				// Fallback: a failed non-.bin read retries the same name as .bin, and a failed
				// .bin read retries it as .txt. Example with replaceExt: "a.txt" becomes "a.bin";
				// if that is missing, "a.txt" is read instead.
				if(!path.toLowerCase().endsWith(".bin")){
					//用原后缀读不到则用.bin读
					int index=path.lastIndexOf('.');
					if (index>0) {
						path=path.substring(0, index)+".bin";
					}
					fileBytes=Tools.getBytesFromFileEx(path);
				}else if(!path.toLowerCase().endsWith(".bin")){
					return null;
				}else{
					//用.bin读不到则用.txt读
					int index=path.lastIndexOf('.');
					if (index>0) {
						path=path.substring(0, index)+".txt";
					}
					fileBytes=Tools.getBytesFromFileEx(path);
				}
			}
			if(fileBytes==null){
				return null;
			}
			// Decoding depends on the final path. Anything not ending in .txt is transformed byte
			// by byte with binkey, wrapping its index, while .txt bytes are used as they are.
			if(!path.toLowerCase().endsWith(".txt")){
				if(binkey!=null){
					short point=0;
					for(int i=0;i<fileBytes.length;i++){
						fileBytes[i]=(byte)(fileBytes[i]-binkey[point]);
						if(point<binkey.length-1){
							point++;
						}else{
							point=0;
						}
					}
				}else{
					for(int i=0;i<fileBytes.length;i++){
						fileBytes[i]=(byte)(fileBytes[i]+10);
					}
				}
			}
			try{
				// The bytes are decoded as UTF-8; errors are printed and null is returned.
				returnStr=new String(fileBytes, "UTF-8");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return returnStr;
	}

	/**
	 * 删除数组中指定数字的对象
	 * @param byteArr
	 * @param number
	 * @return
	 */
	public final static byte[] removeNumberFromByteArr(byte[] byteArr,int number){
		// Removes only the first element equal to number. If it was the sole element the result is
		// null, because removeOneFromByteArr returns null for length 1.
		if(byteArr!=null){
			for(int i=0;i<byteArr.length;i++){
				if(byteArr[i]==number){
					byteArr=removeOneFromByteArr(byteArr, i);
					break;
				}
			}
		}else{
			byteArr=null;
		}
		return byteArr;
	}

	public final static int[] removeNumberFromIntArr(int[] intArr,int number){
		// Returns the input array itself when number is absent; only the first match is removed.
		int[] returnArr=intArr;
		for(int i=0;intArr!=null&&i<intArr.length;i++){
			if(intArr[i]==number){
				returnArr=removeOneFromIntArr(intArr, i);
				break;
			}
		}
		return returnArr;
	}

	/**
	 * 删除指定元素
	 * @param shortArr
	 * @param number
	 * @return
	 */
	public final static short[] removeNumberFromShortArr(short[] shortArr,int number){
		// Only the first match is removed; removing the sole element yields null.
		short[] returnArr=shortArr;
		for(int i=0;shortArr!=null&&i<shortArr.length;i++){
			if(shortArr[i]==number){
				returnArr=removeOneFromShortArr(shortArr, i);
				break;
			}
		}
		return returnArr;
	}

	public final static boolean[] removeOneFromBooleanArr(boolean[] boolArr,int index){
		// Elements after index are shifted left inside the caller's array, then the first length-1
		// are copied. Example: {a,b,c} at index 1 leaves the caller's array as {a,c,c} and returns
		// {a,c}. Null or one-element input returns null.
		boolean[] tmp=null;
		if (boolArr != null && boolArr.length != 1) {
			for(int i=index;i<boolArr.length-1;i++){
				boolArr[i]=boolArr[i+1];
			}
			tmp=new boolean[boolArr.length-1];
			System.arraycopy(boolArr, 0, tmp, 0, boolArr.length-1);
		}
		return tmp;
	}

	public final static byte[] removeOneFromByteArr(byte[] byteArr,int index){
		// Same in-place shift and copy as removeOneFromBooleanArr; null or length 1 returns null.
		byte[] tmp=null;
		if (byteArr != null && byteArr.length != 1) {
			for(int i=index;i<byteArr.length-1;i++){
				byteArr[i]=byteArr[i+1];
			}
			tmp=new byte[byteArr.length-1];
			System.arraycopy(byteArr, 0, tmp, 0, byteArr.length-1);
		}
		return tmp;
	}

	public final static byte[][] removeOneFromByteArr2(byte[][] byteArr,int index){
		// Shifts row references, not their contents.
		byte[][] tmp=null;
		if (byteArr != null && byteArr.length != 1) {
			for(int i=index;i<byteArr.length-1;i++){
				byteArr[i]=byteArr[i+1];
			}
			tmp=new byte[byteArr.length-1][];
			System.arraycopy(byteArr, 0, tmp, 0, byteArr.length-1);
		}
		return tmp;
	}

	public final static int[] removeOneFromIntArr(int[] intArr,int index){
		// The passed array is modified by the shift as well as the result being returned.
		int[] tmp=null;
		if (intArr != null && intArr.length != 1) {
			for(int i=index;i<intArr.length-1;i++){
				intArr[i]=intArr[i+1];
			}
			tmp=new int[intArr.length-1];
			System.arraycopy(intArr, 0, tmp, 0, intArr.length-1);
		}
		return tmp;
	}

	public final static int[][] removeOneFromIntArr2(int[][] intArr,int index){
		// Null or one-row input returns null.
		int[][] tmp=null;
		if (intArr != null && intArr.length != 1) {
			for(int i=index;i<intArr.length-1;i++){
				intArr[i]=intArr[i+1];
			}
			tmp=new int[intArr.length-1][];
			System.arraycopy(intArr, 0, tmp, 0, intArr.length-1);
		}
		return tmp;
	}

	public final static long[] removeOneFromLongArr(long[] longArr,int index){
		// Null or one-element input returns null.
		long[] tmp=null;
		if (longArr != null && longArr.length != 1) {
			for(int i=index;i<longArr.length-1;i++){
				longArr[i]=longArr[i+1];
			}
			tmp=new long[longArr.length-1];
			System.arraycopy(longArr, 0, tmp, 0, longArr.length-1);
		}
		return tmp;
	}

	public final static long[][] removeOneFromLongArr2(long[][] longArr,int index){
		// Null or one-row input returns null.
		long[][] tmp=null;
		if (longArr != null && longArr.length != 1) {
			for(int i=index;i<longArr.length-1;i++){
				longArr[i]=longArr[i+1];
			}
			tmp=new long[longArr.length-1][];
			System.arraycopy(longArr, 0, tmp, 0, longArr.length-1);
		}
		return tmp;
	}

	public final static short[] removeOneFromShortArr(short[] shortArr,int index){
		// The passed array is modified; a one-element array returns null.
		short[] tmp=null;
		if (shortArr != null && shortArr.length != 1) {
			for(int i=index;i<shortArr.length-1;i++){
				shortArr[i]=shortArr[i+1];
			}
			tmp=new short[shortArr.length-1];
			System.arraycopy(shortArr, 0, tmp, 0, shortArr.length-1);
		}
		return tmp;
	}

	public final static short[][] removeOneFromShortArr2(short[][] shortArr,int index){
		// Shifts row references in the caller's array, then copies them.
		short[][] tmp=null;
		if (shortArr != null && shortArr.length != 1) {
			for(int i=index;i<shortArr.length-1;i++){
				shortArr[i]=shortArr[i+1];
			}
			tmp=new short[shortArr.length-1][];
			System.arraycopy(shortArr, 0, tmp, 0, shortArr.length-1);
		}
		return tmp;
	}

	public final static String[] removeOneFromStrArr(String[] strArr,int index){
		String[] tmp=null;
		// Unlike the other removers, this leaves the input untouched and copies around index.
		// Example: index 1 of {"a","b","c"} copies [0,1) and [2,3), giving {"a","c"}. Null or
		// length 1 returns null.
		if (strArr != null && strArr.length != 1) {
			tmp=new String[strArr.length-1];
			if(index==0){
				System.arraycopy(strArr, 1, tmp, 0, strArr.length-1);
			}else if(index==strArr.length-1){
				System.arraycopy(strArr, 0, tmp, 0, strArr.length-1);
			}else{
				System.arraycopy(strArr, 0, tmp, 0, index);
				System.arraycopy(strArr, index+1, tmp, index, strArr.length-index-1);
			}
		}
		return tmp;
	}

    public static String replace(String strSource,String strFrom, String strTo) {
        // Null strFrom or strTo returns the source unchanged.
        if (strSource == null)
            return null;
        if (strFrom == null)
            return strSource;
        if (strTo == null)
            return strSource;

        String strDest = "";
        int intFromLen = strFrom.length();
        int intPos = -1;

        // Each match is searched in the remaining unprocessed tail, so replaced text is never
        // rescanned. Example: replace("aXbX","X","-") gives "a-b-".
        while ((intPos = strSource.indexOf(strFrom)) != -1){
            strDest = strDest + strSource.substring(0, intPos);
            strDest = strDest + strTo;
            strSource = strSource.substring(intPos + intFromLen);
        }

        strDest = strDest + strSource;

        return strDest;
      }

	public final static String right(String strValue, int nRight){
		if(strValue==null)
			return null;
		int nLen = strValue.length();

		// Keeps the last nRight characters; a shorter string is returned whole. Example:
		// right("abcde",2) gives "de".
		int start = (nLen>nRight)?nLen-nRight:0;
		int end = Math.min(start + nRight, nLen);

		return strValue.substring(start,end);

	}

	public final static String shortArr2Str(short[] arr){
		// Same comma-joined format as intArr2Str(short[]).
		StringBuffer sb=new StringBuffer("");
		for(int i=0;arr!=null&&i<arr.length;i++){
			if(i>0)
				sb.append(",");
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	/**
	 * 转换成列增多的二维数组
	 * @param str
	 * @return
	 */
	public final static short[][] shortArrTo2(String[] str,String splitStr){
		short[][] returnIntArr=null;
		if(str!=null){
			returnIntArr=new short[str.length][];
			for(int i=0;str!=null&&i<str.length;i++){
				// A null splitStr becomes a comma and stays a comma for the remaining rows.
				if(splitStr!=null){
					returnIntArr[i]=splitStrToShortArr(str[i], splitStr);
				}else{
					splitStr=",";
					returnIntArr[i]=splitStrToShortArr(str[i], splitStr);
				}
			}
		}
		return returnIntArr;
	}

	/**
	 * 对Sortable数组进行希尔排序，null元素视为最大值
	 * @param orderType 为0时按sortValue从小到大排,否则相反
	 */
	public static Sortable[] sort(Sortable[] sortArr,int orderType) {
		// Shell sort in place with gaps n/2, n/4, ..., 1; the same array is returned. Null
		// elements count as Short.MAX_VALUE, so they end last when ascending (orderType 0) and
		// first otherwise. Equal values may change order.
		if(sortArr==null){
			return null;
		}
		final int n=sortArr.length;
		//排序方式
		int dataLength=n/2;
		int i,j;
		while(dataLength != 0){
			for(i=dataLength; i < n; i++){
				Sortable temp=null;
				short sortValue1;
				short sortValue2;
				if(sortArr[i]==null){
					sortValue1=Short.MAX_VALUE;
				}else{
					temp=sortArr[i];
					sortValue1=temp.getSortValue();
				}
				j=i-dataLength;
				if(sortArr[j]==null){
					sortValue2=Short.MAX_VALUE;
				}else{
					sortValue2=sortArr[j].getSortValue();
				}
				if(orderType==0){
					// Insertion step within one gap: elements that belong after temp move
					// dataLength places right until the slot for temp is found or j runs below 0.
					while ((sortValue1 < sortValue2 && j>= 0 && j< n)) {
						sortArr[j+dataLength] = sortArr[j];
						j = j-dataLength;
						if(j< 0 || j>= n){
							break;
						}
						if(sortArr[j]==null){
							sortValue2=Short.MAX_VALUE;
						}else{
							sortValue2=sortArr[j].getSortValue();
						}
					}
				}else{
					while ((sortValue1 > sortValue2 && j>= 0 && j< n)) {
						sortArr[j+dataLength] = sortArr[j];
						j = j-dataLength;
						if(j< 0 || j>= n){
							break;
						}
						if(sortArr[j]==null){
							sortValue2=Short.MAX_VALUE;
						}else{
							sortValue2=sortArr[j].getSortValue();
						}
					}
				}
				// temp is null when the element being placed was null, which puts the null back in
				// its new slot.
				sortArr[j+dataLength] = temp;
			}
			dataLength = dataLength/2;
		}
		return sortArr;
	}

	/**
	 * 根据字节比较分割字节数组
	 * @param source 源字节
	 * @param splitArr 分割字节数组
	 * @param code 字符编码
	 * @return 分割后的字符串集合
	 */
	public final static String[] splitByteArr(byte[] source,byte[] splitArr,String code ){
		int startIndex=0;
		String[] returnStr=null;

		// A match is a byte-for-byte comparison of splitArr at position i. Each returned piece is
		// the bytes since the previous separator, decoded with code; bytes after the last
		// separator are not included.
		for(int i=0;source!=null&&i<source.length;i++){
			//判断数组是否能匹配
			boolean equal=true;
			for(int j=0;splitArr!=null&&j<splitArr.length;j++){
				if(i+j>source.length-1){
					equal=false;
				}else if((source[i+j]&0xFF)!=(splitArr[j]&0xFF)){
					equal=false;
				}
			}
			if(equal){
				if(returnStr==null){
					returnStr=new String[1];
				}else{
					String[] tmp=new String[returnStr.length+1];
					System.arraycopy(returnStr, 0, tmp, 0, returnStr.length);
					returnStr=tmp;
					tmp=null;
				}
				try {
					if (startIndex == 0) {
						returnStr[returnStr.length - 1] = new String(source, startIndex, i-startIndex, code);
					} else {
						// With "utf-16", every piece after the first is decoded with the two fixed
						// bytes -1 and -2 placed before it.
						if (code.toLowerCase().equals("utf-16")) {
							byte[] tmp = new byte[i - startIndex + 2];
							tmp[0] = -1;
							tmp[1] = -2;
							for (int k=2;k<tmp.length;k++) {
								tmp[k] = source[startIndex + k - 2];
							}
							returnStr[returnStr.length - 1] = new String(tmp, 0, tmp.length, code);
						} else {
							returnStr[returnStr.length - 1] = new String(source, startIndex,i - startIndex, code);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				startIndex=i+splitArr.length;
				// Moves i to the last byte of the separator, so the loop's i++ resumes just after
				// it.
				i=startIndex-1;
			}
		}
		return returnStr;
	}

	/**
	 * 根据分隔符把字符串分割成数组
	 * @param source 源字符串
	 * @param splitStr 分割字符串
	 */
	public static String[] splitStr(String source, String splitStr) {
		String[] result=null;
		// Null source returns null, and a null separator returns the source as a single element.
		if(source==null){
			return result;
		}
		if(splitStr==null){
			result=new String[]{source};
			return result;
		}
		final Vector v = new Vector(10, 10);
		String[] str = null;
		int index = 0;
		int startIndex = source.indexOf(splitStr);

		if(startIndex == -1){
			// Without any separator, an empty source gives null rather than an empty array.
			if(source.equals("")||source.length()==0){
				result=null;
			}else{
				result=new String[]{source};
			}
		}else{
			while(startIndex < source.length() && startIndex != -1){
				final String temp = source.substring(index, startIndex);
				// Empty pieces from leading, trailing or doubled separators are dropped. Example:
				// "a,,b," gives {"a","b"}, and ",," gives null.
				if(temp != null && !temp.equals("")){
					v.addElement(temp);
				}
				index = startIndex + splitStr.length();
				startIndex = source.indexOf(splitStr, startIndex + splitStr.length());
			}
			if(index < source.length()){
				v.addElement(source.substring(index));
			}
			if(v.size() > 0){
				str = new String[v.size()];
				v.copyInto(str);
			}
			result= str;
		}
		return result;
	}

	/**
	 * 根据分割字符串和每行可承载的长度来分割字符串
	 * @param source 需要分割的字符串
	 * @param lineDivStr 分割字符串
	 * @param lineWidth 每行的宽度
	 * @return
	 */
	public final static String[] splitStr(String source, String lineDivStr, int lineWidth) {
		String[] returnArr=null;
		// Splits on lineDivStr, then wraps each piece to lineWidth pixels with splitStringByWidth;
		// returns null when nothing remains.
		String[] tmp=splitStr(source, lineDivStr);
		Vector vc=new Vector();
		for(int i=0;tmp!=null&&i<tmp.length;i++){
			String[] tmp2=splitStringByWidth(tmp[i], lineWidth);
			for(int j=0;tmp2!=null&&j<tmp2.length;j++){
				vc.addElement(tmp2[j]);
			}
		}
		if(vc.size()>0){
			returnArr=new String[vc.size()];
			vc.copyInto(returnArr);
		}
		tmp=null;
		return returnArr;
	}

	/**
	 * 根据每个字符绘制为指定宽度来拆分字符串
	 * @param msg
	 * @param width 行宽度,像素
	 * @return
	 */
	public final static String[] splitStringByWidth(String msg, int width) {
		String[] fontVC=null;
		// A width of zero or less returns null; null or empty text returns a single empty line.
		if(width<=0){
			return fontVC;
		}
		if(msg==null||msg.equals("")){
			return new String[]{""};
		}
		fontVC=null;
		StringBuffer sb=new StringBuffer("");
		for(int i=0;i<msg.length();i++){
			sb.append(msg.charAt(i));
			// Each character is measured with myFont. The char that overflows the width is
			// removed unless it is alone on the line, and i-- makes it start the next line.
			if(Tools.myFont.stringWidth(sb.toString())>width){
				if(sb.length()>1){
					sb.deleteCharAt(sb.length()-1);
					i--;
				}
				// The line array grows by one copy per finished line, and the same step runs once
				// more for the leftover text below.
				if(fontVC==null){
					fontVC=new String[1];
				}else{
					String[] tmp=(String[])fontVC;
					fontVC=new String[tmp.length+1];
					System.arraycopy(tmp, 0, fontVC, 0, tmp.length);
				}
				fontVC[fontVC.length-1]=sb.toString();
				sb.delete(0, sb.length());
			}
		}
		if(sb.length()>0){
			if(fontVC==null){
				fontVC=new String[1];
			}else{
				String[] tmp=(String[])fontVC;
				fontVC=new String[tmp.length+1];
				System.arraycopy(tmp, 0, fontVC, 0, tmp.length);
			}
			fontVC[fontVC.length-1]=sb.toString();
		}
		return fontVC;
	}

	public final static byte[] splitStrToByteArr(String source,String splitStr){
		byte[] returnArr=null;
		// Items are parsed as int and narrowed, so "200" becomes -56.
		int[] tmp=splitStrToIntArr(source, splitStr);
		if(tmp!=null){
			returnArr=new byte[tmp.length];
			for(int i=0;i<tmp.length;i++){
				returnArr[i]=(byte)tmp[i];
			}
		}else{
			return returnArr;
		}
		return returnArr;
	}

	/**
	 * 分割出来后为字节二维数组
	 * @param source 字符串
	 * @param splitStr1
	 * @param splitStr2
	 * @return
	 */
	public final static byte[][] splitStrToByteArr2(String source,String splitStr1,String splitStr2){
		byte[][] returnArr=null;
		if(source!=null){
			// Rows are split by splitStr1 and columns by splitStr2. Example: "1,2;3" with ";" and
			// "," gives {{1,2},{3}}. An empty row becomes null.
			String[] tempArr=Tools.splitStr(source,splitStr1);
			returnArr=null;
			if(tempArr!=null){
				for(int i=0;i<tempArr.length;i++){
					byte[] tempArr2=Tools.splitStrToByteArr(tempArr[i], splitStr2);
					returnArr=Tools.addToByteArr2(returnArr, tempArr2);
				}
			}
		}
		return returnArr;
	}

	public final static int[] splitStrToIntArr(String source, String splitStr) {
		int[] returnIntArr=null;
		// Null or empty source returns null.
		if(source==null||source.equals("")){
			return returnIntArr;
		}
		String[] tmpArr=splitStr(source, splitStr);
		returnIntArr=null;
		if(tmpArr!=null){
			returnIntArr=new int[tmpArr.length];
			for(int i=0;i<tmpArr.length;i++){
				// Bad items become 0, with str2int printing the stack trace. Example: "1,0x1F,-3"
				// gives {1,31,-3}.
				returnIntArr[i]=str2int(tmpArr[i]);
			}
		}
		return returnIntArr;
	}

	/**
	 * 分割出来后为整型二维数组
	 * @param source 字符串
	 * @param splitStr1
	 * @param splitStr2
	 * @return
	 */
	public final static int[][] splitStrToIntArr2(String source,String splitStr1,String splitStr2){
		int[][] returnArr=null;
		if(source!=null){
			String[] tempArr=Tools.splitStr(source,splitStr1);
			returnArr=null;
			if(tempArr!=null){
				for(int i=0;i<tempArr.length;i++){
					// Each row is appended with addToIntArr2, which copies the outer array once
					// per row.
					int[] tempArr2=Tools.splitStrToIntArr(tempArr[i], splitStr2);
					returnArr=Tools.addToIntArr2(returnArr, tempArr2);
				}
			}
		}
		return returnArr;
	}

	public final static short[] splitStrToShortArr(String source, String splitStr) {
		short[] returnArr=null;
		// Items are narrowed to short after int parsing.
		int[] tmp=splitStrToIntArr(source, splitStr);
		if(tmp!=null){
			returnArr=new short[tmp.length];
			for(int i=0;i<tmp.length;i++){
				returnArr[i]=(short)tmp[i];
			}
		}else{
			return returnArr;
		}
		return returnArr;
	}

	/**
	 * 分割出来后为短整型二维数组
	 * @param source 字符串
	 * @param splitStr1
	 * @param splitStr2
	 * @return
	 */
	public final static short[][] splitStrToShortArr2(String source,String splitStr1,String splitStr2){
		short[][] returnArr=null;
		if(source!=null){
			// Same two-level split as splitStrToIntArr2, with short values.
			String[] tempArr=Tools.splitStr(source,splitStr1);
			returnArr=null;
			if(tempArr!=null){
				for(int i=0;i<tempArr.length;i++){
					short[] tempArr2=Tools.splitStrToShortArr(tempArr[i], splitStr2);
					returnArr=Tools.addToShortArr2(returnArr, tempArr2);
				}
			}
		}
		return returnArr;
	}

	public final static boolean str2boolean(String str){
		// Only a value that parses to exactly 1 is true, so "0x1" is true while "true" and "2" are
		// false.
		boolean result=true;
		if(str==null||str.equals("")){
			result=false;
		}else{
			int tmp=str2int(str);
			if(tmp!=1){
				result=false;
			}
		}
		return result;
	}

	/**
	 * 字符串转字节型，支持十六进制表示
	 * @param str
	 * @return
	 */
	public final static byte str2byte(String str){
		byte result=0;
		if(str==null||str.equals("")){
			return result;
		}
		try {
			// Byte.parseByte with radix 16 rejects values above 127, so "0xFF" fails and 0 is
			// returned.
			if(str.startsWith("0x")||str.startsWith("0X")){
				String hex_str=str.substring(2);
				result=Byte.parseByte(hex_str, 16);
			}else{
				result=Byte.parseByte(str);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 字符串转整型，支持十六进制表示
	 * @param str
	 * @return
	 */
	public final static int str2int(String str) {
		int i=0;
		if(str==null||str.equals("")){
			return i;
		}
		try{
			// Only the "0x" or "0X" prefix selects hex; "-0x10", surrounding spaces, or hex values
			// above the int range fail, print a stack trace and give 0.
			if(str.startsWith("0x")||str.startsWith("0X")){
				String hex_str=str.substring(2);
				i=Integer.parseInt(hex_str, 16);
			}else{
				i=Integer.parseInt(str);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return i;
	}

	/**
	 * 字符串转长整型，支持十六进制表示
	 * @param str
	 * @return
	 */
	public final static long str2Long(String str){
		long result=0;
		if(str==null||str.equals("")){
			return result;
		}
		try {
			// Same rules as str2int for long; failures print a stack trace and give 0.
			if(str.startsWith("0x")||str.startsWith("0X")){
				String hex_str=str.substring(2);
				result=Long.parseLong(hex_str, 16);
			}else{
				result=Long.parseLong(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 字符串转短整型
	 * @param str
	 * @return
	 */
	public final static short str2short(String str){
		short result=0;
		if(str==null||str.equals("")){
			return result;
		}
		try{
			// Unlike str2int, parse failures are silent and give 0; "0x8000" exceeds the short
			// range and also gives 0.
			if(str.startsWith("0x")||str.startsWith("0X")){
				String hex_str=str.substring(2);
				result=Short.parseShort(hex_str, 16);
			}else{
				result=Short.parseShort(str);
			}
		}catch(Exception ex){
		}
		return result;
	}

	public final static String strArr2Str(String[] arr){
		// Null elements are written as "null"; a null array gives "".
		StringBuffer sb=new StringBuffer("");
		for(int i=0;arr!=null&&i<arr.length;i++){
			if(i>0)
				sb.append(",");
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	public final static String strNull(String str) {
		// Turns null into "" so callers can concatenate or compare without a null check.
		return str==null?"":str;
	}

}

import javax.microedition.lcdui.Image;

/**
 * One row in a scrolling list; each constructor fills only the field for its own content type.
 */
public final class ScrollPanItem {
	String name;
	boolean isGoods;
	short id;
	short amount;
	boolean isMoney;
	Image img;
	byte clipIndex;
	byte clipW;
	byte clipH;
	byte itemH = (byte) Tools.FONT_ROW_SPACE;
	int color = 0x373737;
	Item goods;
	byte isBagEquip;
	Skill skill;
	byte type_battleBox;
	Equip eq;
	Pearl pe;
	public ScrollPanItem(){
		
	}
	public ScrollPanItem(Tgcc tgcc){
		this.tgcc = tgcc;
	}
	public ScrollPanItem(Equip eq){
		this.eq = eq;
	}
	public ScrollPanItem(Item item){
		this.goods = item;
	}
	public ScrollPanItem(Pearl pe){
		this.pe = pe;
	}
	public ScrollPanItem(Skill skill){
		this.skill = skill;
	}
	Tgcc tgcc;
	boolean isEquip;
	boolean isOpened;
	Pearl pearl;
/**
 * 
 * @param name 描述道具的本名及效果
 * @param im 道具的图片图集
 * @param iclipW 图集每副图的宽度
 * @param iclipH 图集每副图的高度
 * @param iclipIndex 图集的索引（从0开始）
 * @param itemID 道具ID
 * @param num 道具数量
 * @param oncolor 本条滚动项道具的颜色（如护符的颜色属性）
 */
public ScrollPanItem(String name,Image im,int iclipW,int iclipH,int iclipIndex,int itemID,int num,int oncolor)
{
	this.name=name;
	this.id=(short) itemID;
	this.amount=(short)num;
	this.img=im;
	  this.clipIndex=(byte) iclipIndex;
	  this.clipW=(byte) iclipW;
	  this.clipH=(byte) iclipH;
	  this.color=oncolor;
}

}

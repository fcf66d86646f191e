/*
 * Draws a one-row text box and, on input(), swaps the screen to a native Form whose TextField
 * edits the value. str keeps the raw text and showStr what is painted: a leading space, then the
 * text or one asterisk per character for passwords. setBrowser supplies the bounds and the MIDlet
 * whose Display is switched, so it must run before paint or input.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/** 文本输入框 */
public class BTextField extends BComponent {

    public static final byte TYPE_ANY = 0;
    public static final byte TYPE_PASSWORD = 1;

    private byte showType;
    private String showStr;
    private String str;
    private String title;

    public BTextField(byte showType, String str, String title) {
        super(true);
        this.showType = showType;
        this.setString(str);
        this.title = title;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(x, y, w, h);
        if (state)
            g.setColor(0xffbd43);
        else
            g.setColor(0xffffff);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(0x3e3830);
        g.drawString(" " + showStr, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** 设置文本框显示的字符串 */
    public void setString(String str) {
        if (str == null)
            str = "";
        this.str = str;
        StringBuffer sb = new StringBuffer();
        sb.append(" ");
        // Example: "abc" shows as " abc" for TYPE_ANY and " ***" for TYPE_PASSWORD; null is stored
        // as "" and shows a lone space.
        if (showType == TYPE_ANY)
            sb.append(str);
        else if (showType == TYPE_PASSWORD) {
            // 每个字符显示一个*，前导空格不计
            while (sb.length() < str.length() + 1)
                sb.append("*");
        }
        showStr = sb.toString();
    }

    public String getString() {
        return str;
    }

    public void input() {
        Display.getDisplay(browser.getMIDlet()).setCurrent(
                new TextFieldForm());
    }

    /** 设置游戏浏览器 */
    public void setBrowser(Browser browser) {
        this.browser = browser;
        x = browser.getContentX();
        // The box sits just below the content laid out so far and keeps the content's left margin
        // on both sides.
        y = (short) (browser.getContentY() + browser.getCurContentH());
        w = (short) (browser.getWidth() - browser.getContentX() * 2);
        h = Tools.FONT_ROW_SPACE;
    }

    /** 输入Form */
    class TextFieldForm extends Form implements CommandListener {

        private Displayable displayable;
        private Command cancelCmd;
        private Command okCmd;
        private TextField input;

        public TextFieldForm() {
            super(title);
            // The screen shown before this form is saved here so commandAction can return to it.
            this.displayable = Display.getDisplay(
                    browser.getMIDlet()).getCurrent();
            cancelCmd = new Command("返回", Command.BACK, 1);
            okCmd = new Command("确定", Command.ITEM, 1);
            // The native field holds 20 characters, or the length of the current text if that is longer.
            input = new TextField("", "", Math.max(20, str.length()), TextField.ANY);
            input.setString(str);
            append(input);
            addCommand(cancelCmd);
            addCommand(okCmd);
            setCommandListener(this);
        }

        public void commandAction(Command cmd, Displayable d) {
            // Only OK copies the edit back through setString, which rebuilds the mask; the back
            // command drops it, and both restore the saved screen.
            if (cmd == okCmd)
                setString(input.getString());
            Display.getDisplay(browser.getMIDlet()).setCurrent(displayable);
        }
    }
}

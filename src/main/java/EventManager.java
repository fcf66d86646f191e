/*
 * Runs the scripted events of a scene. Event definitions are parsed from text into Event objects.
 * The leader's box is tested against their areas, and a triggered event's script is interpreted
 * one line per step. The check methods decide which event applies; startEvent resets the
 * interpreter, and executeEvent sends each line through doCommonEvent until step passes the last
 * line. A command either moves step on through nextScript or leaves it unchanged, so the event
 * holds on that line until nextScript is called again. Brace lines keep a per-depth condition
 * stack and a per-depth choice stack, and these decide whether later lines run or are skipped.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EventManager
{
    /**
     * Script events of the current scene and phase, filled by readFile and null when none qualify.
     * The area scans walk it in array order, so where areas overlap the earlier event wins.
     */
    private Event[] events;

    /**
     * Event whose script is running. startEvent sets it and stopEvent clears it, and executeEvent
     * stops walking the script once it is null.
     */
    Event eventObj;
    /**
     * Auto event whose area the leader touched on the previous check. An auto event fires only
     * when the touched event differs from this one, so standing still inside an area does not fire
     * it again.
     */
    private Event lastEvent;
    /**
     * Result of the latest area test in checkAutoEvent, compared against lastEvent.
     */
    private Event newEvent;
    /**
     * Built by readSceneChangeFile, one entry per exit of the current scene, and tested only by
     * checkSceneChangeEvent.
     */
    private Event[] sceneChangeEvents;//场景切换事件
    /**
     * Scene-change event found by the latest checkSceneChangeEvent call, or null.
     */
    Event newSceneChangeEvent;
    /**
     * Index of the script line being run. startEvent resets it to 0; within this class it only
     * grows, through nextScript or the comment skipping in executeEvent.
     */
    short step;
    /**
     * Gate for executeEvent. startEvent sets it last, after resetting everything else, and
     * stopEvent clears it.
     */
    boolean toExecuteEvent;
    private short prepStep = -1;
    /**
     * Number compared by the battle-result condition; startEvent resets it to 0.
     */
    byte battleResult;
    /**
     * Flat pairs of nesting depth, as text, and the chosen option text, with at most one pair per
     * depth, e.g. {"0","A","1","B"}; null when empty.
     */
    private String[] chooseResultStack;
    /**
     * Flat pairs of nesting depth and 1 or 0, telling whether the block opened at that depth runs,
     * e.g. {1,1,2,0}; null when empty.
     */
    private short[] conditionStack;
    /**
     * Current brace depth of the script. Each { line raises it, each } line lowers it, and it
     * never goes below 0.
     */
    private short nestedLayer;
    /**
     * Result of the most recent condition line. nextScript copies it from conditionTag, and the
     * next { line pushes it as that block's condition; startEvent sets it true, so a block with no
     * test before it runs.
     */
    private boolean lastCondition;
    /**
     * Set by condition commands while a line runs; nextScript folds it into lastCondition and
     * clears it back to 0.
     */
    private byte conditionTag;//0表示默认状态，1表示真，2表示假
    private boolean remark;
    /**
     * Lines left in a run started by the continue command. executeEvent counts it down once per
     * dispatched line, and while it is above 0 a waiting command of type 1 advances at once.
     */
    private short continueExecScript;
    /**
     * Second countdown, set together with continueExecScript. nextScript types 0 and 2 lower it,
     * and type 2 advances step only when it reaches 0.
     */
    private short coopScriptCount;
    /**
     * System.currentTimeMillis() at the moment the pause command ran.
     */
    private long pauseStartTime;
    /**
     * Pause length in milliseconds. As a short it can be at most 32767.
     */
    private short pauseTime;
    /**
     * While true, executeEvent returns early until more than pauseTime ms have passed since
     * pauseStartTime.
     */
    private boolean doPause;
    /**
     * True from startEvent to stopEvent. Every check method returns early while it is set, so only
     * one event runs at a time.
     */
    boolean inEventAutoPlay;
    /**
     * Set when a script command opens a status board; nothing in this class clears it.
     */
    boolean isEventEnterSystemPan;
    /**
     * Cleared by its own stop command, which does not advance step.
     */
    boolean eventSystemPan;//判断脚本界面开启
    /**
     * Set by the hide-map-enemy command; this class only ever sets it.
     */
    static boolean clearEnemy;
    /**
     * Set by the show-map-enemy command; this class only ever sets it.
     */
    static boolean showEnemy;
    /**
     * Set by checkManualEvent when an untriggered manual event lies under the check box, and
     * cleared when none does; this class does not start that event.
     */
    boolean inManualEvent;
    /**
     * The manual event found by checkManualEvent, or null.
     */
    Event manualEvent;
    /**
     * While set, checkAutoEvent records touched events as already seen instead of firing them; it
     * is cleared once the leader touches no event.
     */
    private boolean ingoreEvent;//忽略事件检测
    /**
     * Events from /data/autoEvent.txt, loaded by readSpecialAutoEvents and addressed by a 1-based
     * number: entry n sits at index n - 1.
     */
    static Event[] specialAutoEvents;
    /**
     * Reset before each executed command, and set again only by the two dialogue commands.
     */
    static boolean isExecuteDialogue;//当前是对话事件
    /**
     * Set after each executed command; executeEvent clears it again before it returns.
     */
    static boolean notAllowKey;//不允许踩键

    /**
     * Set just before the run-special-event command changes scene; nothing in this class clears
     * it.
     */
    static boolean loadAutoEventScene = false;
    /**
     * True while the leader's box overlaps an auto event of type 5 and the leader is not in the
     * sky, as found by checkManualEvent.
     */
    boolean inJumpArea;
    /**
     * The type-5 event behind inJumpArea, or null.
     */
    Event jumpEvent;

    /**
     * Set by the teaching command together with str_teach and key_teach.
     */
    boolean isTeach;
    /**
     * Tip text stored by the teaching command.
     */
    String str_teach;
    /**
     * Key text stored by the teaching command.
     */
    String key_teach;
    /**
     * Set before the story-battle command calls doBattle; this class never clears it.
     */
    boolean storyBattle;
    /**
     * Set by the script-battle command and cleared by its stop command.
     */
    boolean eventBattle;
    int[] areaShow;
    /**
     * Set before the must-lose battle command calls doBattle; this class never clears it.
     */
    boolean mustLose;

    /**
     * Records the option chosen at the current nestedLayer. An existing pair for that depth gets
     * its value replaced; otherwise a pair is appended by copying into an array two slots longer.
     * E.g. {"0","A"} at depth 1 with "B" becomes {"0","A","1","B"}, while at depth 0 it becomes
     * {"0","B"}.
     */
    public void addChooseStack(String result)
    {
        if(chooseResultStack != null)
        {
            boolean found = false;
            // Keys sit at even indexes. The first pair for this depth is overwritten and the
            // method returns, so a depth never gets a second pair.
            for(short i = 0;i < chooseResultStack.length;i += 2)
            {
                if(chooseResultStack[i].equals(String.valueOf(this.nestedLayer)))
                {
                    chooseResultStack[i + 1] = result;
                    return;
                }
            }
            if(!found)
            {
                // The array grows by exactly one pair; the new key and value go into the last two
                // slots.
                final String[] tmp = new String[chooseResultStack.length + 2];
                System.arraycopy(chooseResultStack, 0, tmp, 0, chooseResultStack.length);
                chooseResultStack = tmp;
                tmp[tmp.length - 2] = String.valueOf(this.nestedLayer);
                tmp[tmp.length - 1] = result;
            }
            return;
        }
        // First choice of the run: the stack starts with just this pair.
        chooseResultStack = new String[2];
        chooseResultStack[0] = String.valueOf(this.nestedLayer);
        chooseResultStack[1] = result;
    }

    /**
     * Drops the pair for the current depth together with every pair stored after it, by keeping
     * only the prefix in front of it. The backward scan leaves index at the lowest matching key
     * position. E.g. {"0","A","1","B"} at depth 1 gives index 2 and keeps {"0","A"}; at depth 0
     * index is 0 and the stack becomes null.
     */
    private void removeChooseStack()
    {
        if(chooseResultStack != null)
        {
            short index = -1;
            // i walks the value slots from the end, so i - 1 is the key of each pair; keys are
            // parsed back from text for the comparison.
            for(int i = chooseResultStack.length - 1;i > 0;i -= 2)
            {
                if(Tools.str2int(chooseResultStack[i - 1]) == this.nestedLayer)
                {
                    index = (short) (i - 1);
                }
            }
            // Nothing changes when this depth has no pair, because index stays -1.
            if(index > 0)
            {
                final String[] tmp = new String[index];
                System.arraycopy(chooseResultStack, 0, tmp, 0, tmp.length);
                chooseResultStack = tmp;
            }
            else if(index == 0)
            {
                chooseResultStack = null;
            }
        }
    }

    /**
     * Returns the option stored for the current depth, or null when none is recorded. Only a line
     * at the same depth as the recorded choice can see it.
     */
    private String getChooseResultFromStack()
    {
        for(short i = 0;chooseResultStack != null && i < chooseResultStack.length - 1;i += 2)
        {
            if(Tools.str2int(chooseResultStack[i]) == this.nestedLayer)
            {
                return chooseResultStack[i + 1];
            }
        }
        return null;
    }

    /**
     * Stores result as 1 or 0 under the current depth, replacing the depth's existing pair or
     * appending a new one, the same way addChooseStack does. E.g. {1,1} at depth 2 with false
     * becomes {1,1,2,0}.
     */
    private void addToConditionStack(final boolean result)
    {
        if(conditionStack != null)
        {
            boolean found = false;
            for(short i = 0;i < conditionStack.length;i += 2)
            {
                if(conditionStack[i] == this.nestedLayer)
                {
                    conditionStack[i + 1] = (short) ((result == false) ? 0 : 1);
                    return;
                }
            }
            if(!found)
            {
                final short[] tmp = new short[conditionStack.length + 2];
                System.arraycopy(conditionStack, 0, tmp, 0, conditionStack.length);
                conditionStack = tmp;
                tmp[tmp.length - 2] = this.nestedLayer;
                tmp[tmp.length - 1] = (short) ((result == false) ? 0 : 1);
            }
            return;
        }
        // First block of the run: the stack starts with this single pair.
        conditionStack = new short[2];
        conditionStack[0] = this.nestedLayer;
        conditionStack[1] = (short) ((result == true) ? 1 : 0);
    }

    /**
     * Called on each } line before nestedLayer is lowered, so it removes the pair of the block
     * being closed and every pair after it. E.g. {1,1,2,0} at depth 2 becomes {1,1}; at depth 1
     * the stack becomes null.
     */
    private void removeLastFromConditionStack()
    {
        if(conditionStack != null)
        {
            short index = -1;
            for(int i = conditionStack.length - 1;i > 0;i -= 2)
            {
                if(conditionStack[i - 1] == this.nestedLayer)
                {
                    index = (short) (i - 1);
                }
            }
            if(index > 0)
            {
                final short[] tmp = new short[index];
                System.arraycopy(conditionStack, 0, tmp, 0, tmp.length);
                conditionStack = tmp;
            }
            else if(index == 0)
            {
                conditionStack = null;
            }
        }
    }

    /**
     * A line may run only if no block at this depth or shallower is false: any pair whose depth is
     * at most nestedLayer with value 0 returns false. E.g. {1,1,2,0} at depth 2 gives false, so a
     * true outer block cannot reopen a false inner one. An empty or null stack gives true.
     */
    private boolean getConditionFromStack()
    {
        for(short i = 0;conditionStack != null && i < conditionStack.length - 1;i += 2)
        {
            if(conditionStack[i] <= this.nestedLayer && conditionStack[i + 1] == 0)
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Parses the scene's event text and keeps, in file order, the events that belong to phase and
     * whose prerequisites are all finished. Blocks are read from eventN: to eventNEnd for N = 1 up
     * to eventAmount, and a missing block is skipped. this.events is set to null first and stays
     * null when nothing qualifies.
     */
    public void readFile(final String file, final int phase)
    {
        this.events = null;
        final String eventFile = Tools.readUTFFile(file);
        if(eventFile != null)
        {
            final Vector vc = new Vector();
            final short allPhaseEventAmount = Tools.getShortProperty(eventFile, "eventAmount");
            for(short i = 0;i < allPhaseEventAmount;++i)
            {
                final String eventContent = Tools.getSubString(eventFile, ("event" + (i + 1) + ":"), ("event" + (i + 1) + "End"));
                if(eventContent == null)
                {
                    continue;
                }
                final short id = Tools.getShortProperty(eventContent, "id");
                final byte type = Tools.getByteProperty(eventContent, "type");
                short[] eventPhase = Tools.getShortArrProperty(eventContent, "phase");
                int[] preEvent = Tools.getIntArrProperty(eventContent, "preEvent");
                // A phase list holding only 0 means every phase. It becomes null so the membership
                // test below is skipped. E.g. phase 2,3 with phase = 3 keeps the event, while
                // phase = 1 drops it.
                if(eventPhase != null && eventPhase.length == 1 && eventPhase[0] == 0)
                {
                    eventPhase = null;
                }
                boolean allowAdd = true;
                if(eventPhase != null && !Tools.intArrContain(eventPhase, phase))
                {
                    allowAdd = false;
                }
                // In the same way, a preEvent list holding only 0 means no prerequisites.
                if(preEvent != null && preEvent.length == 1 && preEvent[0] == 0)
                {
                    preEvent = null;
                }
                // Every listed prerequisite must be in GameData.finishedEvent, and the first
                // missing one rejects the event. This is how one event's completion unlocks
                // another on the next readFile.
                if(allowAdd && preEvent != null)
                {
                    for(int j = 0;j < preEvent.length;++j)
                    {
                        if(!Tools.intArrContain(GameData.finishedEvent, preEvent[j]))
                        {
                            allowAdd = false;
                            break;
                        }
                    }
                }
                if(allowAdd)
                {
                    final String name = Tools.getStrProperty(eventContent, "name");
                    final short[] area = Tools.getShortArrProperty(eventContent, "area");
                    boolean isAuto = Tools.getBooleanProperty(eventContent, "auto");
                    boolean loop = Tools.getBooleanProperty(eventContent, "loop");
                    final boolean enable = Tools.getBooleanProperty(eventContent, "enable");
                    String[][] script;
                    // Types 2 to 4 are read with an extra tab separator. They are forced to be
                    // manual and repeatable, whatever the file says.
                    if(type >= 2 && type <= 4)
                    {
                        script = Tools.getStrLineArrEx2(eventContent, "script:", "scriptEnd", null, "\t");
                        isAuto = false;
                        loop = true;
                    }
                    else
                    {
                        script = Tools.getStrLineArrEx2(eventContent, "script:", "scriptEnd", null);
                    }
                    // An event without an area is dropped, because every area test reads area[0]
                    // to area[3].
                    if(area != null && (eventPhase == null || (eventPhase != null && Tools.intArrContain(eventPhase, phase))))
                    {
                        final Event spEvent = new Event();
                        spEvent.id = id;
                        spEvent.type = type;
                        spEvent.name = name;
                        spEvent.area = area;
                        spEvent.isAuto = isAuto;
                        spEvent.loop = loop;
                        spEvent.enable = enable;
                        spEvent.script = script;
                        vc.addElement(spEvent);
                    }
                }
            }
            if(vc.size() > 0)
            {
                // copyInto fills the array in insertion order, keeping the file order that the
                // area scans rely on.
                vc.copyInto(this.events = new Event[vc.size()]);
            }
        }
    }
    /**
     * Builds one auto, repeatable scene-change event per exit of scene sceneNum by pairing its
     * i-th change area with its i-th connection row from GameData.allSceneConnect. Each built
     * event carries the target entry position in tempPosition and a one-line script made of the
     * scene-change command, the target scene and the entry number. sceneChangeEvents stays null
     * when the tables have nothing for this scene.
     */
    public void readSceneChangeFile(final int sceneNum)
    {
        this.sceneChangeEvents = null;
        // Called before allSceneConnect is tested, since the tables read below come from GameData.
        GameData.getSceneChangeLib();
        if(GameData.allSceneConnect == null)
        {
            return;
        }
        final int sceneNumberIndex = GameData.getChangeSceneNumberIndex(sceneNum);
        if(sceneNumberIndex < 0)
        {
            return;
        }
        final short[][] curSceneChangeArea = GameData.allSceneChangeArea[sceneNumberIndex];
        // Besides being read here, the scene's entry position table is stored in
        // Game.firstRolePosDir.
        Game.firstRolePosDir = GameData.allScenefirstRolePosDir[sceneNumberIndex];
        short[][] curSceneAllConnect = (short[][])null;
        int i;
        // Collects the rows whose first column is this scene, in table order. That order must
        // match the order of the scene's change areas, because they are paired by index.
        for(i = 0;i < GameData.allSceneConnect.length;++i)
        {
            if(GameData.allSceneConnect[i][0] == sceneNum)
            {
                curSceneAllConnect = Tools.addToShortArr2(curSceneAllConnect, GameData.allSceneConnect[i]);
            }
        }
        final Vector vc = new Vector();
        // Pairs area i with row i and stops at the shorter list, so extra areas or rows are
        // ignored.
        for(i = 0;curSceneChangeArea != null && curSceneAllConnect != null && i < curSceneChangeArea.length &&i < curSceneAllConnect.length;++i)
        {
            if(curSceneAllConnect[i] != null)
            {
                // Column 2 is the target scene and column 3 is its 1-based entry number. E.g. a
                // row {5, x, 7, 2} leads to scene 7 and takes entry index 1 of scene 7's position
                // table.
                final short nextSceneNum = curSceneAllConnect[i][2];
                final short nextScenePosNumber = curSceneAllConnect[i][3];
                final int nextSceneNumberIndex = GameData.getChangeSceneNumberIndex(nextSceneNum);
                // A target scene missing from the change library is left out.
                if(nextSceneNumberIndex >= 0)
                {
                    final short[][] nextScenefirstRolePosDir = GameData.allScenefirstRolePosDir[nextSceneNumberIndex];
                    final int index = GameData.getSceneNumberIndex(nextSceneNum);
                    String name = null;
                    if(index >= 0)
                    {
                        name = GameData.sceneName[index];
                    }
                    final Event spEvent = new Event();
                    // Id 0 keeps checkFinishEvent from ever recording these events, and loop true
                    // keeps them usable every time.
                    spEvent.id = 0;
                    if(name != null)
                    {
                        spEvent.name = name;
                    }
                    spEvent.area = curSceneChangeArea[i];
                    spEvent.isAuto = true;
                    spEvent.loop = true;
                    spEvent.enable = true;
                    spEvent.tempPosition = nextScenefirstRolePosDir[nextScenePosNumber - 1];
                    // This is the same keyword that doCommonEvent treats as a scene change, so
                    // running the event calls changeScene with these two numbers.
                    spEvent.script = new String[][] { { "\u6362\u573a\u666f", String.valueOf(nextSceneNum), String.valueOf(nextScenePosNumber) } };
                    vc.addElement(spEvent);
                }
            }
        }
        if(vc.size() > 0)
        {
            vc.copyInto(this.sceneChangeEvents = new Event[vc.size()]);
        }
    }
    /**
     * Starts an auto event when the leader enters its area. It fires only when the touched event
     * differs from lastEvent, and touching nothing clears lastEvent, so leaving and re-entering
     * fires again. Nothing is tested while an event runs, while Game.isChangePeopleing or
     * Game.isChangeFlying is set, or when the leader is missing or has canCrossEvent set.
     */
    public void checkAutoEvent(final short[] roleBlock)
    {
        if(this.inEventAutoPlay || roleBlock == null || Game.isChangePeopleing || Game.isChangeFlying)
        {
            return;
        }
        if(GameData.teamRoles[GameData.firstRoleIndex] == null || GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent)
        {
            return;
        }
        // E.g. walking from area A into area B gives lastEvent A and newEvent B, so B fires;
        // staying in B afterwards makes the two equal and nothing fires.
        this.newEvent = this.getTouchedEvent(roleBlock, this.events);
        if(this.newEvent != null)
        {
            // With ingoreEvent set, the touched event is recorded as already seen, so neither
            // branch below fires it.
            if(this.ingoreEvent)
            {
                this.lastEvent = this.newEvent;
            }
            if(this.lastEvent == null)
            {
                this.lastEvent = this.newEvent;
                if(this.lastEvent.isAuto && this.lastEvent.enable)
                {
                    this.doEvent(this.lastEvent);
                }
            }
            else if(this.lastEvent != this.newEvent)
            {
                this.lastEvent = null;
                this.lastEvent = this.newEvent;
                if(this.lastEvent.isAuto && this.lastEvent.enable)
                {
                    this.doEvent(this.lastEvent);
                }
            }
        }
        else
        {
            // Touching no event resets the edge detection and ends any ignore period.
            this.lastEvent = null;
            if(this.ingoreEvent)
            {
                this.ingoreEvent = false;
            }
        }
    }
    /**
     * Returns the first event in array order whose area overlaps checkBox and which is enabled,
     * auto and not finished by id, or null; it returns null while an event runs. Both the auto and
     * the scene-change checks use it, so manual events are never returned.
     */
    private Event getTouchedEvent(final short[] checkBox, final Event[] events)
    {
        if(!this.inEventAutoPlay && checkBox != null && events != null)
        {
            for(int i = 0;events != null && i < events.length;++i)
            {
                if((Tools.checkBoxInter(events[i].area[0], events[i].area[1], events[i].area[2], events[i].area[3], checkBox[0], checkBox[1], checkBox[2], checkBox[3]) && events[i].enable && events[i].isAuto && !GameData.isFinishedEvent(events[i].id)) 
                   )
                {
                    return events[i];
                }
            }
            return null;
        }
        return null;
    }
    /**
     * Records, without starting anything, the first overlapping enabled event with a script that
     * is either an unfinished manual event (inManualEvent, manualEvent) or an auto type-5 event
     * while the leader is not in the sky (inJumpArea, jumpEvent). The scan stops at the first such
     * event, so at most one of the two states is set per call, and the state not found is cleared.
     */
    public void checkManualEvent(final short[] checkBox)
    {
        if(this.inEventAutoPlay || checkBox == null || Game.isChangePeopleing || Game.isChangeFlying || GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent)
        {
            return;
        }
        boolean eventFound = false;
        boolean isJump = false;
        for(int i = 0;this.events != null && i < this.events.length;++i)
        {
            if(Tools.checkBoxInter(this.events[i].area[0], this.events[i].area[1], this.events[i].area[2], this.events[i].area[3], checkBox[0], checkBox[1], checkBox[2], checkBox[3]) && this.events[i].enable && this.events[i].script != null)
            {
                if(!this.events[i].isAuto)
                {
                    // A finished manual event is passed over, so a later overlapping one can still
                    // be picked.
                    if(GameData.isFinishedEvent(this.events[i].id))
                    {
                        continue;
                    }
                    this.inManualEvent = true;
                    this.manualEvent = this.events[i];
                    eventFound = true;
                    break;
                }
                else if(this.events[i].type == 5)
                {
                    // In the sky the jump area is ignored and the scan goes on to later events.
                    if(!GameData.teamRoles[GameData.firstRoleIndex].inSky)
                    {
                        this.inJumpArea = true;
                        this.jumpEvent = this.events[i];
                        isJump = true;
                        break;
                    }
                    continue;
                }
            }
        }
        if(!eventFound)
        {
            this.inManualEvent = false;
            this.manualEvent = null;
        }
        if(!isJump)
        {
            this.inJumpArea = false;
            this.jumpEvent = null;
        }
    }
    /**
     * Starts only auto events, and only when none is running; startEvent makes the same running
     * check again.
     */
    private void doEvent(final Event eventTile)
    {
        if(!this.inEventAutoPlay && eventTile.isAuto)
        {
            this.startEvent(eventTile);
        }
    }
    /**
     * Shows script[startIndex] as the message text, with the next token as its type byte when
     * there is one and 0 otherwise. Step is not changed here.
     */
    private void doMessage(final String[] script, final int startIndex)
    {
        if(script != null)
        {
            byte type = 0;
            if(startIndex + 1 < script.length)
            {
                type = Tools.str2byte(script[startIndex + 1]);
            }
            SceneCanvas.self.showMeg(script[startIndex], type, 1);
        }
    }
    public void startEvent(final Event eventObj)
    {
        if(!this.inEventAutoPlay)
        {
            this.inEventAutoPlay = true;
            this.eventObj = eventObj;
            this.step = 0;
            this.prepStep = -1;
            this.battleResult = 0;
            this.nestedLayer = 0;
            this.chooseResultStack = null;
            this.conditionStack = null;
            // When Game.inTaroma is set, the leader ends its flight in place, keeping its current
            // position and direction.
            if(Game.inTaroma)
            {
                GameData.teamRoles[GameData.firstRoleIndex].endFly(GameData.teamRoles[GameData.firstRoleIndex].xPosition, GameData.teamRoles[GameData.firstRoleIndex].yPosition, GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
            }
            // True, so a brace block that has no condition line before it runs.
            this.lastCondition = true;
            this.conditionTag = 0;
            this.continueExecScript = 0;
            this.coopScriptCount = 0;
            this.toExecuteEvent = true;
        }
    }
    /**
     * Ends the run and hands control back: once the flags are clear, the check methods work again.
     * Each scene sprite with layerType 1 and spriteType 2 leaves its event state, gets back the
     * direction saved in prevDirect (-1 means none saved) and resumes automatic movement. It does
     * not record the event as finished; checkFinishEvent does that on a normal end.
     */
    private void stopEvent()
    {
        this.toExecuteEvent = false;
        this.eventObj = null;
        this.inEventAutoPlay = false;
        // Without a sprite layer only the flags are reset.
        if(SceneCanvas.self.game.spriteLayer == null || SceneCanvas.self.game.spriteLayer.sprites == null)
        {
            return;
        }
        for(short i = 0;i < SceneCanvas.self.game.spriteLayer.sprites.length;++i)
        {
            if(SceneCanvas.self.game.spriteLayer.sprites[i] != null)
            {
                if(SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1)
                {
                    if(((MySprite)SceneCanvas.self.game.spriteLayer.sprites[i]).spriteType == 2)
                    {
                        final MySprite sp = (MySprite)SceneCanvas.self.game.spriteLayer.sprites[i];
                        sp.inEvent = false;
                        // prevDirect is reset to -1 after use, so a later stop does not apply it
                        // again.
                        if(sp.prevDirect >= 0)
                        {
                            sp.changeDirect(sp.prevDirect);
                            sp.prevDirect = -1;
                        }
                        sp.startAutoMove();
                    }
                }
            }
        }
    }
    public void executeEvent()
    {
        if(!this.toExecuteEvent)
        {
            return;
        }

        // While paused nothing runs. Once more than pauseTime ms have passed, the pause line
        // finishes and the loop below continues in the same call.
        if(doPause)
        {
            if(System.currentTimeMillis() - pauseStartTime <= pauseTime)
            {
                return;
            }
            doPause = false;
            nextScript(0, 27);
        } 
        for(int i = 0;eventObj != null && eventObj.script != null && i < eventObj.script.length;++i)
        {
            // prepStep takes the index before dispatch. If the command then advances step, the
            // next index is already above prepStep and runs in this same loop.
            if(i == step && step > prepStep)
            {
                this.prepStep = this.step;
                // Each dispatched line uses up one line of a continue run, before the command
                // decides whether to wait.
                if(this.continueExecScript > 0)
                {
                    --this.continueExecScript;
                }
                if(!this.remark)
                {
                    if(eventObj.script[i][0].startsWith("/*"))
                    {
                        this.remark = true;
                        ++this.step;
                    }
                    else
                    {
                        doCommonEvent(this.eventObj.script[i], 0);
                    }
                }
                else if(eventObj.script[i][0].startsWith("*/"))
                {
                    this.remark = false;
                    ++this.step;
                }
                else
                {
                    ++this.step;
                }
            }
        }
        // Past the last line the event ends normally: it is recorded as finished if it qualifies,
        // then stopped.
        if(eventObj != null && eventObj.script != null && this.step > this.eventObj.script.length - 1)
        {
            checkFinishEvent();
            stopEvent();
        }
        // Cleared at the end of every call, so the true value set by doCommonEvent lasts only
        // until the dispatch loop finishes.
        notAllowKey = false;
    }
    /**
     * Records only non-loop events with a positive id, so loop events and the built scene-change
     * events, which have id 0, can fire again.
     */
    private void checkFinishEvent()
    {
        if(eventObj != null && !eventObj.loop && eventObj.id > 0)
        {
            GameData.addFinishedEvent(eventObj.id);
        }
    }
    /**
     * Runs one script line starting at token startIndex: that token is the command and the ones
     * after it are its arguments. Condition commands call this method again on the rest of the
     * same line, so one line can chain several tests before an action. Each branch either calls
     * nextScript to move on or leaves step unchanged, and the event then waits on this line.
     */
    private void doCommonEvent(final String[] script, final int startIndex)
    {
        // Braces are handled before the condition test, so depth stays correct even inside a
        // skipped block. A } pops the closing block's condition and choice entries first, and only
        // then lowers the depth.
        if(script[startIndex].equals("}"))
        {
            removeLastFromConditionStack();
            removeChooseStack();
            if(nestedLayer > 0)
            {
                --nestedLayer;
            }
            nextScript(0, 28);
        }
        else if(script[startIndex].equals("{"))
        {
            // A { opens a block whose condition is the lastCondition left by the previous
            // condition line.
            ++nestedLayer;
            addToConditionStack(lastCondition);
            nextScript(0, 29);
        }
        else if(!getConditionFromStack())
        {
            // Inside a false block every other line is skipped by advancing step.
            nextScript(0, 30);
        }
        else
        {
            isExecuteDialogue = false;
            if(script[startIndex].equals("\u5bf9\u8bdd"))
            {
                // Dialogue: the tokens after the command go to doChat. Type 1 holds step here
                // unless a continue run is active.
                isExecuteDialogue = true;
                SceneCanvas.self.game.doChat(script, startIndex + 1);//step不变等待回调函数
                nextScript(1, 31);
            }
            else if(script[startIndex].equals("\u754c\u9762\u5bf9\u8bdd"))
            {
                // Interface dialogue works like dialogue, through doInterFaceChat.
                isExecuteDialogue = true;
                SceneCanvas.self.game.doInterFaceChat(script, startIndex + 1);
                nextScript(1, 31);
            } 
            else if(script[startIndex].equals("\u6218\u6597"))
            {
                // Battle: arguments go to doBattle, and step is not advanced here.
                SceneCanvas.self.game.doBattle(script, startIndex + 1);
            }
            else if(script[startIndex].equals("\u5267\u60c5\u6218\u6597"))
            {
                // Story battle: same as battle, with storyBattle set first.
                storyBattle = true;
                SceneCanvas.self.game.doBattle(script, startIndex + 1);
            } 
            else if(script[startIndex].equals("\u811a\u672c\u6218\u6597"))
            {
                // Script battle: same as battle, with eventBattle set first.
                eventBattle = true;
                SceneCanvas.self.game.doBattle(script, startIndex + 1);
            } 
            else if(script[startIndex].equals("\u811a\u672c\u6218\u6597\u505c"))
            {
                eventBattle = false;
            } 
            else if(script[startIndex].equals("\u6e05\u9664BOSS") || script[startIndex].equals("\u6e05\u9664\u654c\u4eba") || script[startIndex].equals("\u6e05\u9664\u4eba\u7269"))
            {
                // Any of three keywords. bossFlash gets the id token and an optional flash type,
                // which is 1 when absent.
                int flashType = 1;
                if(startIndex + 2 <= script.length - 1)
                {
                    flashType = Tools.str2int(script[startIndex + 2]);
                }
                SceneCanvas.self.game.bossFlash(Tools.str2short(script[startIndex + 1]), flashType);
            }
            else if(script[startIndex].equals("\u590d\u6d3b\u89d2\u8272") || script[startIndex].equals("\u590d\u6d3b"))
            {
                // Revives the role whose id is the first argument.
                SceneCanvas.self.game.reliveRoleId(Tools.str2int(script[startIndex + 1]));
            }
            else if(script[startIndex].equals("\u66f4\u65b0\u9636\u6bb5"))
            {
                // Sets the game phase, which readFile uses to choose the events it loads.
                GameData.phase = Tools.str2byte(script[startIndex + 1]);
                this.nextScript(0, 32);
            }
            else if(script[startIndex].equals("\u9636\u6bb5"))
            {
                // Condition pattern shared by every test below. When the test holds, conditionTag
                // becomes 1 and the rest of the line runs as another command, or step advances
                // when nothing follows. When it fails, conditionTag becomes 2 and step advances.
                // E.g. lines [phase test 2], [{], [item grant 5], [}] with phase 3: the test
                // fails, { pushes depth 1 as false, the grant is skipped, and } pops it.
                if(GameData.phase == Tools.str2byte(script[startIndex + 1]))
                {
                    if(this.conditionTag == 0)
                    {
                        this.conditionTag = 1;
                    }
                    if(startIndex + 2 < script.length)
                    {
                        doCommonEvent(script, startIndex + 2);
                    }
                    else
                    {
                        this.nextScript(0, 52);
                    }
                }
                else
                {
                    this.conditionTag = 2;
                    this.nextScript(0, 53);
                }
            }
            else if(script[startIndex].equals("\u53bb\u9664\u4e8b\u4ef6") || script[startIndex].equals("\u5b8c\u6210\u4e8b\u4ef6"))
            {
                // Either keyword adds the id to the finished list. getTouchedEvent and
                // checkManualEvent then skip that event, and events that list it as a prerequisite
                // can load.
                GameData.addFinishedEvent(Tools.str2int(script[startIndex + 1]));
                this.nextScript(0, 33);
            }
            else if(script[startIndex].equals("\u64a4\u9500\u5b8c\u6210\u4e8b\u4ef6"))
            {
                // Takes the id back off the finished list, so the event can trigger again.
                GameData.addNoFinishedEvent(Tools.str2int(script[startIndex + 1]));
                this.nextScript(0, 34);
            }
            else if(script[startIndex].equals("\u83b7\u53d6\u9053\u5177"))
            {
                // Item grant: the optional second number is the count, and 1 is used when it is
                // absent.
                if(startIndex + 2 <= script.length - 1)
                {
                    Item.addItemToBag(Tools.str2int(script[startIndex + 1]), Tools.str2int(script[startIndex + 2]));
                }
                else
                {
                    Item.addItemToBag(Tools.str2int(script[startIndex + 1]), 1);
                }
                this.nextScript(0, 35);
            }
            else if(script[startIndex].equals("\u83b7\u53d6\u88c5\u5907"))
            {
                // Equipment grant: the optional second number is passed on, and 2 is used when it
                // is absent.
                if(startIndex + 2 <= script.length - 1)
                {
                    GameData.addEquipToBag(Tools.str2int(script[startIndex + 1]), Tools.str2int(script[startIndex + 2]));
                }
                else
                {
                    GameData.addEquipToBag(Tools.str2int(script[startIndex + 1]), 2);
                }
                this.nextScript(0, 37);
            }
            else if(script[startIndex].equals("\u83b7\u53d6\u6280\u80fd"))
            {
                // Skill grant, with role id, skill id and level. A role id that is not a team
                // member does nothing, but step still advances.
                final short roleId = Tools.str2short(script[startIndex + 1]);
                final MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleId);
                if(role != null)
                {
                    final byte skillID = Tools.str2byte(script[startIndex + 2]);
                    final byte skillLv = Tools.str2byte(script[startIndex + 3]);
                    GameData.addSkill(role, skillID, skillLv);
                    
                }
                this.nextScript(0, 38);
            }
            else if(script[startIndex].equals("\u6263\u9664\u6280\u80fd"))
            {
                // Skill removal: with two arguments the first is a team member's role id; with one
                // argument the skill is taken from the leader.
                if(startIndex + 2 <= script.length - 1)
                {
                    final short roleId = Tools.str2short(script[startIndex + 1]);
                    final MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleId);
                    if(role != null)
                    {
                        final byte skillID = Tools.str2byte(script[startIndex + 2]);
                        GameData.removeSkill(role, skillID);
                    }
                }
                else if(startIndex + 1 <= script.length - 1)
                {
                    GameData.removeSkill(GameData.teamRoles[GameData.firstRoleIndex], Tools.str2int(script[startIndex + 1]));
                }
                this.nextScript(0, 39);
            }
            else if(script[startIndex].equals("\u63d0\u793a\u4fe1\u606f") || script[startIndex].equals("\u63d0\u793a"))
            {
                // Message: shown through doMessage, with no step change here.
                this.doMessage(script, startIndex + 1);
            }
            else if(script[startIndex].equals("\u6362\u573a\u666f"))
            {
                // Scene change: tokens after the entry number replace initFocusData. With only a
                // scene and an entry, initFocusData is left as it was. Step is not advanced here.
                if(startIndex + 3 < script.length)
                {
                    SceneCanvas.self.game.initFocusData = null;
                    for(int i = startIndex + 3;i < script.length;++i)
                    {
                        SceneCanvas.self.game.initFocusData = Tools.addToShortArr(SceneCanvas.self.game.initFocusData, Tools.str2short(script[i]));
                    }
                }
                SceneCanvas.self.game.changeScene(Tools.str2short(script[startIndex + 1]), Tools.str2byte(script[startIndex + 2]));
            }
            else if(script[startIndex].equals("\u77ac\u79fb"))
            {
                // Teleport, with role id, x and y, then an optional direction (default current),
                // appear flag (default 1) and focus flag (default 1). The role is hidden first,
                // and when it is the leader the whole team is hidden.
                final short roleId = Tools.str2short(script[startIndex + 1]);
                final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                if(role != null)
                {
                    final short toX = Tools.str2short(script[startIndex + 2]);
                    final short toY = Tools.str2short(script[startIndex + 3]);
                    byte dir = role.currentDirect;
                    if(startIndex + 4 < script.length)
                    {
                        dir = Tools.str2byte(script[startIndex + 4]);
                    }
                    byte appear = 1;
                    if(startIndex + 5 < script.length)
                    {
                        appear = Tools.str2byte(script[startIndex + 5]);
                    }
                    byte isBackCustomFocus = 1;
                    if(startIndex + 6 < script.length)
                    {
                        isBackCustomFocus = Tools.str2byte(script[startIndex + 6]);
                    }
                    SceneCanvas.self.game.allowAppear = false;
                    if(appear == 1)
                    {
                        SceneCanvas.self.game.allowAppear = true;
                    }
                    SceneCanvas.self.game.teleport = true;
                    role.visible = false;
                    if(role == GameData.teamRoles[GameData.firstRoleIndex])
                    {
                        for(byte i = 0;GameData.teamRoles != null && i < GameData.teamRoles.length;++i)
                        {
                            GameData.teamRoles[i].visible = false;
                        }
                    }
                    // With the appear flag the move is deferred: the target goes into
                    // loadSpriteData, a disappear animation plays at the old spot, and step waits.
                    // Without it, appearSpriteOfTeleport places the role at once.
                    if(SceneCanvas.self.game.allowAppear)
                    {
                        SceneCanvas.self.game.loadSpriteData = new short[] { roleId, toX, toY, dir, 0, isBackCustomFocus };
                        final String aniPath = "/sys/sysdisappear.av";
                        if(aniPath != null)
                        {
                            SceneCanvas.self.game.disappearAni = new Animate();
                            SceneCanvas.self.game.disappearAni.readFile(aniPath, "/sys/pics", 0);
                            SceneCanvas.self.game.disappearAni.setPosition(role.xPosition, role.yPosition);
                            SceneCanvas.self.game.disappearIng = true;
                        }
                    }
                    else
                    {
                        this.appearSpriteOfTeleport(roleId, toX, toY, dir, isBackCustomFocus);
                    }
                }
                else
                {
                    // An unknown sprite id skips the line.
                    this.nextScript(0, 40);
                }
            }
            else if(script[startIndex].equals("\u8f6c\u5411"))
            {
                // Turn: sets the direction, resets to frame 0 and advances, even when the sprite
                // is not found.
                final short roleId = Tools.str2short(script[startIndex + 1]);
                final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                if(role != null)
                {
                    final byte dir = Tools.str2byte(script[startIndex + 2]);
                    role.changeDirect(dir);
                    role.setFrame(0);
                }
                this.nextScript(0, 41);
            }
            else if(script[startIndex].equals("\u8d70\u52a8"))
            {
                // Walk: a role whose body resource is not an .av file is skipped. A found sprite
                // walks through setRoleWalk, and type 1 holds step unless a continue run is
                // active. A missing sprite goes through type 2, and any exception while parsing
                // skips the line.
                final int i = startIndex + 1;
                try
                {
                    final short roleId = Tools.str2short(script[i]);
                    final short roleNumberIndex = GameData.getRoleNumberIndex(roleId);
                    if(roleNumberIndex >= 0)
                    {
                        final String bodyPath = GameData.roleBodys[roleNumberIndex];
                        if(!bodyPath.endsWith(".av"))
                        {
                            this.nextScript(0, 42);
                            return;
                        }
                    }
                    final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                    if(role != null)
                    {
                        role.isWaitMove = false;
                        this.setRoleWalk(role, script, startIndex + 2);
                        this.nextScript(1, 43);
                    }
                    else
                    {
                        this.nextScript(2, 44);
                    }
                }
                catch(Exception e)
                {
                    this.nextScript(0, 45);
                }
            } 
            else if(script[startIndex].equals("\u540e\u9000"))
            {
                // Walk back: the given direction is swapped, 0 with 1 and 2 with 3, so the role
                // faces the other way before walkToBack. E.g. direction 1 makes it face 0. Token 3
                // is the distance and token 4 the speed, which is 5 when absent.
                final int i = startIndex + 1;
                try
                {
                    final short roleId = Tools.str2short(script[i]);
                    final short roleNumberIndex = GameData.getRoleNumberIndex(roleId);
                    if(roleNumberIndex >= 0)
                    {
                        final String bodyPath = GameData.roleBodys[roleNumberIndex];
                        if(!bodyPath.endsWith(".av"))
                        {
                            this.nextScript(0, 42);
                            return;
                        }
                    }
                    final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                    if(role != null)
                    {
                        final byte dir = Tools.str2byte(script[startIndex + 2]);
                        if(dir == 1)
                        {
                            role.changeDirect(0);
                        }
                        else if(dir == 0)
                        {
                            role.changeDirect(1);
                        }
                        else if(dir == 2)
                        {
                            role.changeDirect(3);
                        }
                        else if(dir == 3)
                        {
                            role.changeDirect(2);
                        }
                        byte speed = 5;
                        final int distance = Tools.str2int(script[startIndex + 3]);
                        if(startIndex + 4 < script.length)
                        {
                            speed = Tools.str2byte(script[startIndex + 4]);
                        }
                        role.walkToBack(distance, speed);
                        this.nextScript(1, 43);
                    }
                    else
                    {
                        this.nextScript(2, 44);
                    }
                }
                catch(Exception e)
                {
                    this.nextScript(0, 45);
                }
            }
            else if(script[startIndex].equals("\u6218\u6597\u7ed3\u679c"))
            {
                // Battle result test: the number must equal battleResult, which startEvent sets to
                // 0.
                if(Tools.str2int(script[startIndex + 1]) == this.battleResult)
                {
                    if(this.conditionTag == 0)
                    {
                        this.conditionTag = 1;
                    }
                    if(startIndex + 2 < script.length)
                    {
                        doCommonEvent(script, startIndex + 2);
                    }
                    else
                    {
                        this.nextScript(0, 46);
                    }
                }
                else
                {
                    this.conditionTag = 2;
                    this.nextScript(0, 47);
                }
            }
            else if(script[startIndex].equals("\u5bf9\u8bdd\u4e2d\u9009\u62e9") || script[startIndex].equals("\u9009\u62e9"))
            {
                // Choice: every remaining token becomes an option on the chat board, which is
                // created if absent, and step waits here. The check command compares against what
                // addChooseStack stored under the current depth, so the choice and its checks must
                // sit at the same depth.
                if(SceneCanvas.self.game.chatBoard == null)
                {
                    SceneCanvas.self.game.chatBoard = new Chat();
                }
                SceneCanvas.self.game.chatBoard.chooseStr = new String[script.length - (startIndex + 1)];
                for(int j = startIndex + 1;j < script.length;++j)
                {
                    SceneCanvas.self.game.chatBoard.chooseStr[j - (startIndex + 1)] = script[j];
                }
                SceneCanvas.self.game.chatBoard.state = Chat.STATE_CHOOSE;
                SceneCanvas.self.game.inChating = true;
                SceneCanvas.self.game.stopChatSprite();
                SceneCanvas.self.game.chatBoard.visible = true;
            }
            else if(script[startIndex].equals("\u9009\u62e9\u4e86"))
            {
                // Choice check. E.g. a choice at depth 0 answered B leaves {"0","B"}: a check for
                // B at depth 0 passes, while a check inside a { block at depth 1 finds nothing and
                // fails.
                final String result = this.getChooseResultFromStack();
                if(result != null && result.equals(script[startIndex + 1]))
                {
                    if(this.conditionTag == 0)
                    {
                        this.conditionTag = 1;
                    }
                    if(startIndex + 2 < script.length)
                    {
                        doCommonEvent(script, startIndex + 2);
                    }
                    else
                    {
                        this.nextScript(0, 48);
                    }
                }
                else
                {
                    this.conditionTag = 2;
                    this.nextScript(0, 49);
                }
            }
            else if(script[startIndex].equals("\u52a0\u5165\u4efb\u52a1"))
            {
                // Task add: each token is a task number, and unknown numbers and tasks already
                // held are skipped. If any task was added, a message is shown and step is not
                // advanced here; otherwise step advances. E.g. tokens 3 and 7 with task 3 already
                // held add only 7.
                boolean isAdd = false;
                final byte count = (byte)(script.length - (startIndex + 1));
                for(int j = 0;j < count;++j)
                {
                    final short num = Tools.str2short(script[j + startIndex + 1]);
                    final short numIndex = Task.getTaskNumberIndex(num);
                    if(numIndex >= 0)
                    {
                        if(Task.isHaveTask(GameData.tasks, num) >= 0)
                        {
                            continue;
                        }
                        Task.addTask(num);
                        isAdd = true;
                    }
                }
                if(isAdd)
                {
                    SceneCanvas.self.showMeg("\u52a0\u5165\u65b0\u4efb\u52a1\uff0c\u8bf7\u5230\u4efb\u52a1\u5217\u8868\u4e2d\u67e5\u770b\uff01", (byte)0, 1);
                }
                else
                {
                    this.nextScript(0, 50);
                }
            }
            else if(script[startIndex].equals("\u5b8c\u6210\u4efb\u52a1"))
            {
                // Completes each listed task number, then advances.
                final byte count = (byte)(script.length - (startIndex + 1));
                for(int j = 0;j < count;++j)
                {
                    Task.completeTask(Tools.str2short(script[j + startIndex + 1]));
                }
                this.nextScript(0, 50);
            }
            else
            {
                // Task removal: each held task is ended and checked for an award. When any removed
                // task reported an award, step is not advanced here.
                if(script[startIndex].equals("\u79fb\u9664\u4efb\u52a1"))
                {
                    boolean isHaveAward = false;
                    final byte count = (byte)(script.length - (startIndex + 1));
                    for(int j = 0;j < count;++j)
                    {
                        final short num = Tools.str2short(script[j + startIndex + 1]);
                        final short numIndex = Task.getTaskNumberIndex(num);
                        if(numIndex >= 0)
                        {
                            final short taskIndex = Task.isHaveTask(GameData.tasks, num);
                            if(taskIndex >= 0)
                            {
                                if(GameData.tasks[taskIndex].isHaveAward())
                                {
                                    isHaveAward = true;
                                }
                                // Tasks of type 4 or 5 end through completeSuccess, and all others
                                // through finishedTask.
                                if(Tools.intArrContain(new byte[] { 4, 5 }, GameData.tasks[taskIndex].type))
                                {
                                    Task.completeSuccess(num);
                                }
                                else
                                {
                                    Task.finishedTask(num);
                                }
                            }
                        }
                    }
                    if(!isHaveAward)
                    {
                        this.nextScript(0, 51);
                    }
                }
                else if(script[startIndex].equals("\u6709\u4efb\u52a1"))
                {
                    // Task-held test on one task number; held means isHaveTask returns a
                    // non-negative index.
                    if(Task.isHaveTask(GameData.tasks, Tools.str2short(script[startIndex + 1])) >= 0)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 2 < script.length)
                        {
                            doCommonEvent(script, startIndex + 2);
                        }
                        else
                        {
                            this.nextScript(0, 52);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 53);
                    }
                }
                else if(script[startIndex].equals("\u65e0\u4efb\u52a1"))
                {
                    // Task-not-held test, the inverse of the one above.
                    if(Task.isHaveTask(GameData.tasks, Tools.str2short(script[startIndex + 1])) < 0)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 2 < script.length)
                        {
                            doCommonEvent(script, startIndex + 2);
                        }
                        else
                        {
                            this.nextScript(0, 54);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 55);
                    }
                }
                else if(script[startIndex].equals("\u63a5\u4efb\u52a1\u5224\u65ad"))
                {
                    // Acceptance test: token 2 equal to 1 asks for Task.isAllowAccept to be true,
                    // and any other value asks for it to be false. E.g. tokens 12 and 0 pass when
                    // task 12 cannot be accepted. The rest of the line starts after token 2.
                    final int num = Tools.str2int(script[startIndex + 1]);
                    boolean isOk = false;
                    final boolean isYes = Tools.str2byte(script[startIndex + 2]) == 1;
                    if(isYes)
                    {
                        isOk = Task.isAllowAccept(num);
                    }
                    else if(!Task.isAllowAccept(num))
                    {
                        isOk = true;
                    }
                    if(isOk)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 3 < script.length)
                        {
                            doCommonEvent(script, startIndex + 3);
                        }
                        else
                        {
                            this.nextScript(0, 150);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 151);
                    }
                }
                else if(script[startIndex].equals("\u4ea4\u4efb\u52a1\u5224\u65ad"))
                {
                    // Hand-in test, built like the acceptance test but using
                    // Task.checkCompleteTask.
                    final int num = Tools.str2int(script[startIndex + 1]);
                    boolean isOk = false;
                    final boolean isYes = Tools.str2byte(script[startIndex + 2]) == 1;
                    if(isYes)
                    {
                        isOk = Task.checkCompleteTask(num);
                    }
                    else if(!Task.checkCompleteTask(num))
                    {
                        isOk = true;
                    }
                    if(isOk)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 3 < script.length)
                        {
                            doCommonEvent(script, startIndex + 3);
                        }
                        else
                        {
                            this.nextScript(0, 56);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 57);
                    }
                }
                else if(script[startIndex].equals("\u5df2\u53d1\u751f\u4e8b\u4ef6") || script[startIndex].equals("\u5df2\u53d1\u751f"))
                {
                    // Finished-event test on GameData.finishedEvent.
                    final int eventId = Tools.str2int(script[startIndex + 1]);
                    if(Tools.intArrContain(GameData.finishedEvent, eventId))
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 2 < script.length)
                        {
                            doCommonEvent(script, startIndex + 2);
                        }
                        else
                        {
                            this.nextScript(0, 58);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 59);
                    }
                }
                else if(script[startIndex].equals("\u672a\u53d1\u751f\u4e8b\u4ef6") || script[startIndex].equals("\u672a\u53d1\u751f"))
                {
                    // Unfinished-event test, the inverse of the one above.
                    final int eventId = Tools.str2int(script[startIndex + 1]);
                    if(!Tools.intArrContain(GameData.finishedEvent, eventId))
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 2 < script.length)
                        {
                            doCommonEvent(script, startIndex + 2);
                        }
                        else
                        {
                            this.nextScript(0, 60);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 61);
                    }
                }
                else if(script[startIndex].equals("\u6709\u9053\u5177"))
                {
                    // Item-held test: passes when the count is above 0.
                    if(Item.getItemCount(Tools.str2int(script[startIndex + 1])) > 0)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 2 < script.length)
                        {
                            doCommonEvent(script, startIndex + 2);
                        }
                        else
                        {
                            this.nextScript(0, 62);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 63);
                    }
                }
                else if(script[startIndex].equals("\u65e0\u9053\u5177"))
                {
                    // Item-absent test: passes when the count is 0 or less.
                    if(Item.getItemCount(Tools.str2int(script[startIndex + 1])) <= 0)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 2 < script.length)
                        {
                            doCommonEvent(script, startIndex + 2);
                        }
                        else
                        {
                            this.nextScript(0, 64);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 65);
                    }
                }
                else if(script[startIndex].equals("\u6709\u6280\u80fd"))
                {
                    // Skill test: the first number is a 1-based position in GameData.teamRoles,
                    // not a role id, so 1 reads teamRoles[0]. The rest of the line starts after
                    // the skill number.
                    final int roleIndex = Tools.str2int(script[startIndex + 1]);
                    final int skillNum = Tools.str2int(script[startIndex + 2]);
                    boolean result = false;
                    if(GameData.haveSkill(GameData.teamRoles[roleIndex - 1].skill, skillNum) >= 0)
                    {
                        result = true;
                    }
                    if(result)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 3 < script.length)
                        {
                            doCommonEvent(script, startIndex + 3);
                        }
                        else
                        {
                            this.nextScript(0, 66);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 67);
                    }
                }
                else if(script[startIndex].equals("\u65e0\u6280\u80fd"))
                {
                    // Skill-absent test, using the same 1-based team position.
                    final int roleIndex = Tools.str2int(script[startIndex + 1]);
                    final int skillNum = Tools.str2int(script[startIndex + 2]);
                    if(GameData.haveSkill(GameData.teamRoles[roleIndex - 1].skill, skillNum) < 0)
                    {
                        if(this.conditionTag == 0)
                        {
                            this.conditionTag = 1;
                        }
                        if(startIndex + 3 < script.length)
                        {
                            doCommonEvent(script, startIndex + 3);
                        }
                        else
                        {
                            this.nextScript(0, 68);
                        }
                    }
                    else
                    {
                        this.conditionTag = 2;
                        this.nextScript(0, 69);
                    }
                }
                else if(script[startIndex].equals("\u6263\u9664\u9053\u5177"))
                {
                    // Item removal: the optional second number is the count, and 1 is used when it
                    // is absent.
                    if(startIndex + 2 <= script.length - 1)
                    {
                        Item.removeItem(Tools.str2int(script[startIndex + 1]), Tools.str2int(script[startIndex + 2]));
                    }
                    else
                    {
                        Item.removeItem(Tools.str2int(script[startIndex + 1]), 1);
                    }
                    this.nextScript(0, 70);
                }
                else if(script[startIndex].equals("\u7ed3\u675f\u811a\u672c") || script[startIndex].equals("\u7ed3\u675f\u4e8b\u4ef6"))
                {
                    // Ends the run at once and drops the remaining lines. checkFinishEvent is not
                    // called, so this path does not record a non-loop event as finished.
                    this.stopEvent();
                }
                else if(script[startIndex].equals("\u6e38\u620f\u7ed3\u5c40") || script[startIndex].equals("\u7ed3\u5c40") || script[startIndex].equals("\u6e38\u620f\u7ed3\u5c402"))
                {
                    // Ending: music stops and the number becomes endingNum. The keyword ending in
                    // 2 also stops the event, marks the event id in token 2 as finished and sets
                    // endingType 2. The other two keywords set endingType 1 and leave the event
                    // running. All of them switch the game to Game.STATE_ENDING.
                    Main.self.stopMusic();
                    SceneCanvas.self.game.endingNum = Tools.str2byte(script[startIndex + 1]);
                    if(script[startIndex].equals("\u6e38\u620f\u7ed3\u5c402"))
                    {
                        SceneCanvas.self.game.endingType = 2;
                        this.stopEvent();
                        GameData.addFinishedEvent(Tools.str2int(script[startIndex + 2]));
                    }
                    else
                    {
                        SceneCanvas.self.game.endingType = 1;
                    }
                    SceneCanvas.self.game.state = Game.STATE_ENDING;
                    SceneCanvas.self.game.loadGameWinRes();
                }
                else if(script[startIndex].equals("\u573a\u666f\u6296\u52a8") || script[startIndex].equals("\u6296\u52a8"))
                {
                    // Scene shake on, then advance.
                    SceneCanvas.self.game.cityShock = true;
                    this.nextScript(0, 72);
                }
                else if(script[startIndex].equals("\u573a\u666f\u6296\u52a8\u505c") || script[startIndex].equals("\u6296\u52a8\u505c"))
                {
                    // Scene shake off, then advance.
                    SceneCanvas.self.game.cityShock = false;
                    this.nextScript(0, 73);
                }
                else if(script[startIndex].equals("\u6301\u7eed\u9ed1\u5c4f"))
                {
                    // Continuous black screen on, then advance.
                    SceneCanvas.self.game.blankScreen_continue = true;
                    this.nextScript(0, 72);
                }
                else if(script[startIndex].equals("\u6301\u7eed\u9ed1\u5c4f\u505c"))
                {
                    // Continuous black screen off: a fade with mode 0 starts, and step is not
                    // advanced here.
                    SceneCanvas.self.game.blankScreen_continue = false;
                    SceneCanvas.self.game.setFadeEffect((byte)0);
                }
                else if(script[startIndex].equals("\u52a0\u5165\u961f\u4f0d") || script[startIndex].equals("\u52a0\u5165"))
                {
                    // Join team: a sprite already in the scene is loaded from /data/team.txt,
                    // added to the team and stopped. Otherwise a sprite is built from the same
                    // file and added to both the team and the sprite layer.
                    final short roleId = Tools.str2short(script[startIndex + 1]);
                    MySprite role = SceneCanvas.self.game.getSprite(roleId);
                    final String teamFile = Tools.readUTFFile("/data/team.txt");
                    if(role != null)
                    {
                        GameData.loadSpriteData(role, teamFile);
                        GameData.addTeamRole(role, teamFile);
                        role.stopAutoMove();
                    }
                    else
                    {
                        role = GameData.getSpriteById(roleId, teamFile);
                        GameData.addTeamRole(role, teamFile);
                        SceneCanvas.self.game.spriteLayer.addSprite(role);
                    }
                    if(role != null && role.battleRole)
                    {
                        role.isInBattleTeam = false;
                        // A battle role joins the battle team when the team has fewer than 3
                        // members, or when fewer than 3 members are already flagged. E.g. 4
                        // members with 3 flagged leave the new one out; it is not counted itself,
                        // because it was reset to false just above.
                        if(GameData.teamRoles.length >= 3)
                        {
                            byte count = 0;
                            for(byte i = 0;i < GameData.teamRoles.length;++i)
                            {
                                if(GameData.teamRoles[i].isInBattleTeam)
                                {
                                    ++count;
                                }
                            }
                            if(count < 3)
                            {
                                role.isInBattleTeam = true;
                            }
                            else
                            {
                                role.isInBattleTeam = false;
                            }
                        }
                        else
                        {
                            role.isInBattleTeam = true;
                        }
                        //附加战斗属性
                        final String roleStr = Tools.getSubString(teamFile, "role" + role.id + ":", "role" + role.id + "end");
                        GameData.getRoleBattleData(role, roleStr);
                        role.statusData[3] = role.getShowTotalHPMax(role);
                        role.statusData[5] = role.getShowTotalMPMax(role);
                        GameData.updateRoleData(new MySprite[] { role });
                    }
                    // The sprite layer gets the updated team in every case.
                    SceneCanvas.self.game.spriteLayer.setTeamRoles(GameData.teamRoles);
                    this.nextScript(0, 74);
                }
                else if(script[startIndex].equals("\u79bb\u5f00\u961f\u4f0d") || script[startIndex].equals("\u79bb\u5f00"))
                {
                    // Leave team: the sprite is shown, taken out of the team and made spriteType
                    // 2, and NPC walking restarts. Extra tokens make it walk off through
                    // setRoleWalk, which leaves step unchanged; with no extra tokens, or with no
                    // sprite, step advances.
                    final short roleId = Tools.str2short(script[startIndex + 1]);
                    final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                    if(role != null)
                    {
                        role.isWaitMove = false;
                        role.visible = true;
                        GameData.removeTeamRole(roleId);
                        role.spriteType = 2;
                        SceneCanvas.self.game.startAllNpcAutoWalk();
                        SceneCanvas.self.game.spriteLayer.setTeamRoles(GameData.teamRoles);
                        GameData.updateRoleData(GameData.teamRoles);
                        if(startIndex + 2 < script.length)
                        {
                            setRoleWalk(role, script, startIndex + 2);
                        }
                        else
                        {
                            nextScript(0, 75);
                        }
                    }
                    else
                    {
                        nextScript(0, 75);
                    }
                }
                else if(script[startIndex].equals("\u4e70\u9053\u5177") || script[startIndex].equals("\u4e70\u88c5\u5907"))
                {
                    // Buy shop: token 1 is the shop number and token 2 an optional shop name. Step
                    // is not advanced here.
                    Shop.isSell = false;
                    final byte shopNum = Tools.str2byte(script[startIndex + 1]);
                    String shopName = "";
                    if(startIndex + 2 < script.length)
                    {
                        shopName = script[startIndex + 2];
                    }
                    SceneCanvas.self.game.enterShop(script[startIndex], shopNum, shopName, (byte)0);
                }
                else if(script[startIndex].equals("\u5356\u9053\u5177") || script[startIndex].equals("\u5356\u88c5\u5907"))
                {
                    // Sell shop: token 1 is an optional shop name, and shop number 0 is passed on.
                    Shop.isSell = true;
                    String shopName = "";
                    if(startIndex + 1 < script.length)
                    {
                        shopName = script[startIndex + 1];
                    }
                    SceneCanvas.self.game.enterShop(script[startIndex], 0, shopName, (byte)0);
                }
                else if(script[startIndex].equals("\u5347\u7ea7\u795e\u5668"))
                {
                    // Opens the equipment upgrade screen without advancing step.
                    SceneCanvas.self.game.enterUpEQUIP();
                }
                else if(script[startIndex].equals("\u6539\u53d8\u5c5e\u6027"))
                {
                    // Property change: adds the number to statusData[propIndex] of a team member
                    // that is a battle role, then refreshes its stored data. Step advances in
                    // every case.
                    final short roleId = Tools.str2short(script[startIndex + 1]);
                    final MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleId);
                    if(role != null && role.battleRole)
                    {
                        final int propIndex = Tools.str2int(script[startIndex + 2]);
                        if(propIndex < role.statusData.length)
                        {
                            final int changeValue = Tools.str2int(script[startIndex + 3]);
                            role.statusData[propIndex] += changeValue;
                            GameData.updateRoleData(new MySprite[] { role });
                        }
                    }
                    this.nextScript(0, 76);
                }
                else if(script[startIndex].equals("\u79fb\u9664NPC") || script[startIndex].equals("\u79fb\u9664\u4eba\u7269"))
                {
                    // NPC removal: the sprite leaves the normal and flying lists, and the layer is
                    // re-sorted and cleared of deleted entries. Type 1, the default, plays a
                    // disappear animation at its old spot without advancing; type 2 advances now.
                    final short roleId = Tools.str2short(script[startIndex + 1]);
                    final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                    if(role != null)
                    {
                        final int x = role.xPosition;
                        final int y = role.yPosition;
                        SceneCanvas.self.game.spriteLayer.removeSprite(role);
                        SceneCanvas.self.game.spriteLayer.removeFlySprite(role);
                        SceneCanvas.self.game.spriteLayer.sortSprite();
                        SceneCanvas.self.game.spriteLayer.clearDeleted();
                        int type_disappear = 1;
                        if(startIndex + 2 < script.length)
                        {
                            type_disappear = Tools.str2int(script[startIndex + 2]);
                        }
                        if(type_disappear == 1)
                        {
                            SceneCanvas.self.game.loadAni = new Animate();
                            SceneCanvas.self.game.loadAni.readFile("/sys/sysdisappear.av", "/sys/pics", 0);
                            SceneCanvas.self.game.loadAni.setPosition(x, y);
                        }
                        else if(type_disappear == 2)
                        {
                            this.nextScript(0, 77);
                        }
                    }
                    else
                    {
                        this.nextScript(0, 77);
                    }
                }
                else if(script[startIndex].equals("\u6539\u590d\u6d3b\u70b9"))
                {
                    // Sets the revival scene and entry position, then advances.
                    GameData.liveBackScene = Tools.str2short(script[startIndex + 1]);
                    GameData.liveBackPos = Tools.str2byte(script[startIndex + 2]);
                    this.nextScript(0, 78);
                }
                else
                {
                    // Item-count test: the operator is the matching keyword or > or <. E.g. item 9
                    // with > 2 and 3 held passes; an equal count fails both operators. An unknown
                    // operator skips the line, and the rest of the line starts at token 4.
                    if(script[startIndex].equals("\u9053\u5177\u6570\u91cf") || script[startIndex].equals("\u9053\u5177\u6570"))
                    {
                        final short itemNum = Tools.str2short(script[startIndex + 1]);
                        final String compare = script[startIndex + 2];
                        final int itemCount = Tools.str2int(script[startIndex + 3]);
                        if(!compare.equals("\u5927\u4e8e") && !compare.equals(">"))
                        {
                            if(!compare.equals("\u5c0f\u4e8e") && !compare.equals("<"))
                            {
                                this.nextScript(0, 83);
                            }
                            else
                            {
                                if(Item.getItemCount(itemNum) < itemCount)
                                {
                                    if(this.conditionTag == 0)
                                    {
                                        this.conditionTag = 1;
                                    }
                                    if(startIndex + 4 < script.length)
                                    {
                                        doCommonEvent(script, startIndex + 4);
                                    }
                                    else
                                    {
                                        this.nextScript(0, 81);
                                    }
                                }
                                else
                                {
                                    this.conditionTag = 2;
                                    this.nextScript(0, 82);
                                }
                            }
                        }
                        else if(Item.getItemCount(itemNum) > itemCount)
                        {
                            if(this.conditionTag == 0)
                            {
                                this.conditionTag = 1;
                            }
                            if(startIndex + 4 < script.length)
                            {
                                doCommonEvent(script, startIndex + 4);
                            }
                            else
                            {
                                this.nextScript(0, 79);
                            }
                        }
                        else
                        {
                            this.conditionTag = 2;
                            this.nextScript(0, 80);
                        }
                    }
                    else if(script[startIndex].equals("\u5224\u65ad\u5c5e\u6027") || script[startIndex].equals("\u5c5e\u6027"))
                    {
                        // Property test: looks up the role by id in GameData.roleDatas and
                        // compares one statusData slot. A passing entry takes the usual true path
                        // and stops the scan. A failing entry sets conditionTag to 2 and the scan
                        // goes on; with no passing entry, step advances once.
                        final int roleId = Tools.str2int(script[startIndex + 1]);
                        final int propIndex = Tools.str2int(script[startIndex + 2]);
                        final String compare = script[startIndex + 3];
                        final int compareTo = Tools.str2int(script[startIndex + 4]);
                        if(compare.equals("\u5927\u4e8e") || compare.equals(">"))
                        {
                            boolean found = false;
                            for(int j = 0;GameData.roleDatas != null && j < GameData.roleDatas.length;++j)
                            {
                                if(GameData.roleDatas[j].id == roleId)
                                {
                                    if(GameData.roleDatas[j].statusData[propIndex] > compareTo)
                                    {
                                        if(this.conditionTag == 0)
                                        {
                                            this.conditionTag = 1;
                                        }
                                        if(startIndex + 5 < script.length)
                                        {
                                            doCommonEvent(script, startIndex + 5);
                                        }
                                        else
                                        {
                                            this.nextScript(0, 89);
                                        }
                                        found = true;
                                        break;
                                    }
                                    this.conditionTag = 2;
                                }
                            }
                            if(!found)
                            {
                                this.nextScript(0, 90);
                            }
                        }
                        else if(compare.equals("\u5c0f\u4e8e") || compare.equals("<"))
                        {
                            boolean found = false;
                            for(int j = 0;GameData.roleDatas != null && j < GameData.roleDatas.length;++j)
                            {
                                if(GameData.roleDatas[j].id == roleId)
                                {
                                    if(GameData.roleDatas[j].statusData[propIndex] < compareTo)
                                    {
                                        if(this.conditionTag == 0)
                                        {
                                            this.conditionTag = 1;
                                        }
                                        if(startIndex + 5 < script.length)
                                        {
                                            doCommonEvent(script, startIndex + 5);
                                        }
                                        else
                                        {
                                            this.nextScript(0, 91);
                                        }
                                        found = true;
                                        break;
                                    }
                                    this.conditionTag = 2;
                                }
                            }
                            if(!found)
                            {
                                this.nextScript(0, 92);
                            }
                        }
                        else
                        {
                            this.nextScript(0, 93);
                        }
                    }
                    else if(script[startIndex].equals("\u8f7d\u5165\u4eba\u7269"))
                    {
                        // Sprite load, with role id, x, y and facing, then an optional autoPlay
                        // (default 0) and appear type (default 1).
                        final short roleId = Tools.str2short(script[startIndex + 1]);
                        final int x = Tools.str2int(script[startIndex + 2]);
                        final int y = Tools.str2int(script[startIndex + 3]);
                        final int faceto = Tools.str2int(script[startIndex + 4]);
                        byte autoPlay = 0;
                        if(startIndex + 5 < script.length)
                        {
                            autoPlay = Tools.str2byte(script[startIndex + 5]);
                        }
                        int type_appear = 1;
                        if(startIndex + 6 < script.length)
                        {
                            type_appear = Tools.str2byte(script[startIndex + 6]);
                        }
                        // Type 1 defers the placement: loadSpriteData holds id, x, y, facing and
                        // autoPlay while an appear animation plays, and the method returns without
                        // advancing. Any other type places the sprite now and advances.
                        if(type_appear == 1)
                        {
                            SceneCanvas.self.game.loadAni = new Animate();
                            SceneCanvas.self.game.loadAni.readFile("/sys/sysappear.av", "/sys/pics", 0);
                            SceneCanvas.self.game.loadAni.setPosition(x, y);
                            SceneCanvas.self.game.loadSpriteData = new short[] { roleId, (short)x, (short)y, (short)faceto, autoPlay };
                            return;
                        }
                        else
                        {
                            loadSpriteByOrder(roleId, x, y, faceto, autoPlay);
                            this.nextScript(0, 94);
                        }
                    }
                    else if(script[startIndex].equals("\u6709\u88c5\u5907"))
                    {
                        // Equipment-held test with three arguments passed to GameData.haveEquip;
                        // the rest of the line starts at token 4.
                        if(GameData.haveEquip(Tools.str2int(script[startIndex + 1]), Tools.str2int(script[startIndex + 2]), Tools.str2byte(script[startIndex + 3])))
                        {
                            if(this.conditionTag == 0)
                            {
                                this.conditionTag = 1;
                            }
                            if(startIndex + 4 < script.length)
                            {
                                doCommonEvent(script, startIndex + 4);
                            }
                            else
                            {
                                this.nextScript(0, 95);
                            }
                        }
                        else
                        {
                            this.conditionTag = 2;
                            this.nextScript(0, 96);
                        }
                    }
                    else if(script[startIndex].equals("\u65e0\u88c5\u5907"))
                    {
                        // Equipment-absent test, the inverse of the one above.
                        if(!GameData.haveEquip(Tools.str2int(script[startIndex + 1]), Tools.str2int(script[startIndex + 2]), Tools.str2byte(script[startIndex + 3])))
                        {
                            if(this.conditionTag == 0)
                            {
                                this.conditionTag = 1;
                            }
                            if(startIndex + 4 < script.length)
                            {
                                doCommonEvent(script, startIndex + 4);
                            }
                            else
                            {
                                this.nextScript(0, 97);
                            }
                        }
                        else
                        {
                            this.conditionTag = 2;
                            this.nextScript(0, 98);
                        }
                    }
                    else if(script[startIndex].equals("\u5fc5\u8d25\u6218\u6597"))
                    {
                        // Must-lose battle: mustLose is set, then doBattle runs and step is not
                        // advanced here.
                        this.mustLose = true;
                        SceneCanvas.self.game.doBattle(script, startIndex + 1);
                    }
                    else if(script[startIndex].equals("\u91d1\u94b1\u6570\u91cf") || script[startIndex].equals("\u91d1\u94b1"))
                    {
                        // Money test: money equal to the number fails both > and <, and an unknown
                        // operator skips the line.
                        final String compare = script[startIndex + 1];
                        final int compareTo = Tools.str2int(script[startIndex + 2]);
                        if(compare.equals("\u5927\u4e8e") || compare.equals(">"))
                        {
                            if(GameData.money > compareTo)
                            {
                                if(this.conditionTag == 0)
                                {
                                    this.conditionTag = 1;
                                }
                                if(startIndex + 3 < script.length)
                                {
                                    doCommonEvent(script, startIndex + 3);
                                }
                                else
                                {
                                    this.nextScript(0, 99);
                                }
                            }
                            else
                            {
                                this.conditionTag = 2;
                                this.nextScript(0, 100);
                            }
                        }
                        else if(compare.equals("\u5c0f\u4e8e") || compare.equals("<"))
                        {
                            if(GameData.money < compareTo)
                            {
                                if(this.conditionTag == 0)
                                {
                                    this.conditionTag = 1;
                                }
                                if(startIndex + 3 < script.length)
                                {
                                    doCommonEvent(script, startIndex + 3);
                                }
                                else
                                {
                                    this.nextScript(0, 101);
                                }
                            }
                            else
                            {
                                this.conditionTag = 2;
                                this.nextScript(0, 102);
                            }
                        }
                        else
                        {
                            this.nextScript(0, 103);
                        }
                    }
                    else if(script[startIndex].equals("\u5e73\u79fb"))
                    {
                        // Shift: changes the coordinates directly, with no walk. Direction 0 adds
                        // to y, 1 subtracts from y, 2 subtracts from x and 3 adds to x. E.g.
                        // direction 2 with 16 moves the role 16 left on x.
                        final short roleId = Tools.str2short(script[startIndex + 1]);
                        final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                        if(role != null)
                        {
                            final byte dir = Tools.str2byte(script[startIndex + 2]);
                            if(dir == 1)
                            {
                                role.yPosition -= Tools.str2int(script[startIndex + 3]);
                            }
                            else if(dir == 0)
                            {
                                role.yPosition += Tools.str2int(script[startIndex + 3]);
                            }
                            else if(dir == 2)
                            {
                                role.xPosition -= Tools.str2int(script[startIndex + 3]);
                            }
                            else if(dir == 3)
                            {
                                role.xPosition += Tools.str2int(script[startIndex + 3]);
                            }
                        }
                        this.nextScript(0, 104);
                    }
                    else if(script[startIndex].equals("\u8fde\u7eed\u6267\u884c"))
                    {
                        // Continue run: step advances first, so the decrement inside nextScript
                        // cannot eat the new count. Both counters are then set to N. With N = 3,
                        // three following waiting lines start in the same call, and the third one
                        // holds step.
                        this.nextScript(0, 105);
                        this.continueExecScript = Tools.str2short(script[startIndex + 1]);
                        this.coopScriptCount = this.continueExecScript;
                    }
                    else if(script[startIndex].equals("\u6539\u53d8\u91d1\u94b1"))
                    {
                        // Adds the signed amount to money and raises a negative total to 0. E.g.
                        // 50 with -80 becomes 0.
                        final int change = Tools.str2int(script[startIndex + 1]);
                        GameData.money += change;
                        if(GameData.money < 0)
                        {
                            GameData.money = 0;
                        }
                        this.nextScript(0, 106);
                    }
                    else if(script[startIndex].equals("\u6539\u53d8\u79ef\u5206"))
                    {
                        // Adds the signed amount to the score, raising a negative total to 0.
                        final int change = Tools.str2int(script[startIndex + 1]);
                        GameData.score += change;
                        if(GameData.score < 0)
                        {
                            GameData.score = 0;
                        }
                        this.nextScript(0, 106);
                    }
                    else if(script[startIndex].equals("\u64ad\u653e\u80cc\u666f\u97f3\u4e50"))
                    {
                        // Restarts the game music with loop count -1 when music is allowed; step
                        // advances either way.
                        if(Config.allowMusic)
                        {
                            Main.self.stopMusic();
                            Main.self.playMusic(GameData.gameMusic, -1, Config.musicVolumn);
                        }
                        this.nextScript(0, 107);
                    }
                    else if(script[startIndex].equals("\u5207\u6362\u97f3\u4e50"))
                    {
                        // Switches to the music file named in token 1 when music is allowed; step
                        // advances either way.
                        if(Config.allowMusic)
                        {
                            final String musicPath = script[startIndex + 1];
                            Main.self.stopMusic();
                            Main.self.playMusic(musicPath, -1, Config.musicVolumn);
                        }
                        this.nextScript(0, 108);
                    }
                    else if(script[startIndex].equals("\u4eba\u53d8\u98de"))
                    {
                        // Taking flight: uses x, y and direction from tokens when all three are
                        // given, otherwise the leader's own. Only a leader with canFly is put in
                        // the sky, and step is not advanced here.
                        short x;
                        short y;
                        byte dir;
                        if(startIndex + 3 < script.length)
                        {
                            x = Tools.str2short(script[startIndex + 1]);
                            y = Tools.str2short(script[startIndex + 2]);
                            dir = Tools.str2byte(script[startIndex + 3]);
                        }
                        else
                        {
                            x = GameData.teamRoles[GameData.firstRoleIndex].xPosition;
                            y = GameData.teamRoles[GameData.firstRoleIndex].yPosition;
                            dir = GameData.teamRoles[GameData.firstRoleIndex].currentDirect;
                        }
                        if(GameData.teamRoles[GameData.firstRoleIndex].canFly)
                        {
                            GameData.teamRoles[GameData.firstRoleIndex].inSky = true;
                            GameData.teamRoles[GameData.firstRoleIndex].startFly(x, y, dir);
                        }
                    }
                    else if(script[startIndex].equals("\u98de\u53d8\u4eba"))
                    {
                        // Landing: act 9 is started from frame 0 on the leader and
                        // Game.isChangePeopleing is set, unless a change is already under way.
                        // While that flag is set, the check methods stay idle. Step is not
                        // advanced here.
                        short x;
                        short y;
                        byte dir;
                        if(startIndex + 3 < script.length)
                        {
                            x = Tools.str2short(script[startIndex + 1]);
                            y = Tools.str2short(script[startIndex + 2]);
                            dir = Tools.str2byte(script[startIndex + 3]);
                        }
                        else
                        {
                            x = GameData.teamRoles[GameData.firstRoleIndex].xPosition;
                            y = GameData.teamRoles[GameData.firstRoleIndex].yPosition;
                            dir = GameData.teamRoles[GameData.firstRoleIndex].currentDirect;
                        }
                        if(!Game.isChangePeopleing)
                        {
                            GameData.teamRoles[GameData.firstRoleIndex].ani.setAct(9);
                            GameData.teamRoles[GameData.firstRoleIndex].ani.setFrame(0);
                            Game.isChangePeopleing = true;
                        }
                    }
                    else if(script[startIndex].equals("\u5207\u6362\u7126\u70b9"))
                    {
                        // Focus switch: type 0 aims at the point in tokens 2 and 3, and type 1
                        // follows the sprite with the id in token 2. Both wait without advancing;
                        // a missing sprite skips the line.
                        final byte type = Tools.str2byte(script[startIndex + 1]);
                        if(type == 0)
                        {
                            SceneCanvas.self.game.customFocusX = Tools.str2short(script[startIndex + 2]);
                            SceneCanvas.self.game.customFocusY = Tools.str2short(script[startIndex + 3]);
                            SceneCanvas.self.game.customFocusType = 0;
                            SceneCanvas.self.game.customFocusComplete = false;
                            SceneCanvas.self.game.customFocus = true;
                        }
                        else if(type == 1)
                        {
                            final short roleId = Tools.str2short(script[startIndex + 2]);
                            SceneCanvas.self.game.focusSprite = SceneCanvas.self.game.getSprite(roleId);
                            if(SceneCanvas.self.game.focusSprite != null)
                            {
                                SceneCanvas.self.game.customFocusType = 1;
                                SceneCanvas.self.game.customFocusComplete = false;
                                SceneCanvas.self.game.customFocus = true;
                            }
                            else
                            {
                                this.nextScript(0, 111);
                            }
                        }
                    }
                    else if(script[startIndex].equals("\u6062\u590d\u7126\u70b9"))
                    {
                        // Custom focus is turned off and the focus sprite dropped, without
                        // advancing.
                        SceneCanvas.self.game.customFocusComplete = false;
                        SceneCanvas.self.game.customFocus = false;
                        SceneCanvas.self.game.focusSprite = null;
                    }
                    else if(script[startIndex].equals("\u663e\u793a\u8868\u60c5") || script[startIndex].equals("\u8868\u60c5"))
                    {
                        // Emotion: token 2 is a 1-based row of GameData.emotions, where column 0
                        // is a file under /emotion/ and column 1 the act. E.g. 2 reads
                        // emotions[1]. The role's earlier emotions are marked deleted before the
                        // new one is appended, so only one shows at a time.
                        if(GameData.emotions != null)
                        {
                            final short roleId = (short)Tools.str2int(script[startIndex + 1]);
                            final MyLayer role = SceneCanvas.self.game.getSprite(roleId);
                            // A missing sprite or emotion layer skips the line and returns at
                            // once.
                            if(role == null || SceneCanvas.self.game.emotionLayer == null)
                            {
                                this.nextScript(0, 1);
                                return;
                            }
                            final byte emiNo = (byte)Tools.str2int(script[startIndex + 2]);
                            final String path = "/emotion/" + GameData.emotions[emiNo - 1][0];
                            final short act = (short)Tools.str2int(GameData.emotions[emiNo - 1][1]);
                            final Animate ani = new Animate();
                            ani.readFile(path, "/emotion/pics", 0);
                            ani.setAct(act);
                            final Emotion emi = new Emotion(role, ani);
                            for(short i = 0;SceneCanvas.self.game.emotionLayer.layers != null && i < SceneCanvas.self.game.emotionLayer.layers.length;++i)
                            {
                                if(((Emotion)SceneCanvas.self.game.emotionLayer.layers[i]).owner == role)
                                {
                                    ((Emotion)SceneCanvas.self.game.emotionLayer.layers[i]).deleted = true;
                                }
                            }
                            SceneCanvas.self.game.emotionLayer.append(emi);
                        }
                        // With emotions loaded, type 1 waits unless a continue run is active;
                        // without them the line is skipped.
                        this.nextScript(GameData.emotions != null ? 1 : 0, 112);
                    }
                    else if(script[startIndex].equals("\u6682\u505c"))
                    {
                        // Pause: a positive number of milliseconds starts the wait that
                        // executeEvent checks. E.g. 500 holds the script until more than 500 ms
                        // have passed. Zero or a negative number advances at once.
                        this.pauseTime = Tools.str2short(script[startIndex + 1]);
                        if(this.pauseTime > 0)
                        {
                            this.pauseStartTime = System.currentTimeMillis();
                            this.doPause = true;
                        }
                        else
                        {
                            this.nextScript(0, 115);
                        }
                    }
                    else if(script[startIndex].equals("\u5f00\u542f\u98de\u884c"))
                    {
                        // Sets SmsPan.buyFlyTimes to 1, saves it through savePayData and advances.
                        SmsPan.buyFlyTimes = 1;
                        SmsPan.savePayData();
                        this.nextScript(0, 115);
                    }
                    else if(script[startIndex].equals("\u5173\u95ed\u98de\u884c"))
                    {
                        // Sets SmsPan.buyFlyTimes to 0, saves it and advances.
                        SmsPan.buyFlyTimes = 0;
                        SmsPan.savePayData();
                        this.nextScript(0, 115);
                    }
                    else if(script[startIndex].equals("\u50a8\u5b58\u8fdb\u5ea6"))
                    {
                        // Saves the game to slot 0, shows a fixed note and advances.
                        GameData.save(0);
                        final String note = "\u5b58\u50a8\u5b8c\u6210\uff0c\u5df2\u4fdd\u5b58\u5230\u7b2c1\u4e2a\u8bb0\u5f55\uff0c\u8c22\u8c22\u652f\u6301\uff01";
                        SceneCanvas.self.showMeg(note, (byte)0, 0);
                        this.nextScript(0, 116);
                    }
                    else if(script[startIndex].equals("\u663e\u793a\u7ae0\u8282") || script[startIndex].equals("\u7ae0\u8282"))
                    {
                        // Starts the chapter display for the given number without advancing.
                        final int num = Tools.str2int(script[startIndex + 1]);
                        
                        SceneCanvas.self.game.loadStartChapter((byte) num);
                    }
                    else if(script[startIndex].equals("\u5305\u88f9\u5927\u5c0f") || script[startIndex].equals("\u5305\u88f9"))
                    {
                        // Bag test on GameData.equipBoxSum minus GameData.getEquipSum(). E.g. 40
                        // minus 35 gives 5, so > 3 passes and < 3 fails. An unknown operator skips
                        // the line.
                        final String compare3 = script[startIndex + 1];
                        final int count2 = Tools.str2int(script[startIndex + 2]);
                        if(compare3.equals("\u5927\u4e8e") || compare3.equals(">"))
                        {
                            if(GameData.equipBoxSum - GameData.getEquipSum() > count2)
                            {
                                if(this.conditionTag == 0)
                                {
                                    this.conditionTag = 1;
                                }
                                if(startIndex + 3 < script.length)
                                {
                                    doCommonEvent(script, startIndex + 3);
                                }
                                else
                                {
                                    this.nextScript(0, 117);
                                }
                            }
                            else
                            {
                                this.conditionTag = 2;
                                this.nextScript(0, 118);
                            }
                        }
                        else if(compare3.equals("\u5c0f\u4e8e") || compare3.equals("<"))
                        {
                            if(GameData.equipBoxSum - GameData.getEquipSum() < count2)
                            {
                                if(this.conditionTag == 0)
                                {
                                    this.conditionTag = 1;
                                }
                                if(startIndex + 3 < script.length)
                                {
                                    doCommonEvent(script, startIndex + 3);
                                }
                                else
                                {
                                    this.nextScript(0, 119);
                                }
                            }
                            else
                            {
                                this.conditionTag = 2;
                                this.nextScript(0, 120);
                            }
                        }
                        else
                        {
                            this.nextScript(0, 121);
                        }
                    }
                    else if(script[startIndex].equals("\u672a\u53d1\u9001"))
                    {
                        // Test that the id is not in SmsPan.payedEvent.
                        final int eventId = Tools.str2int(script[startIndex + 1]);
                        if(!Tools.intArrContain(SmsPan.payedEvent, eventId))
                        {
                            if(this.conditionTag == 0)
                            {
                                this.conditionTag = 1;
                            }
                            if(startIndex + 2 < script.length)
                            {
                                doCommonEvent(script, startIndex + 2);
                            }
                            else
                            {
                                this.nextScript(0, 122);
                            }
                        }
                        else
                        {
                            this.conditionTag = 2;
                            this.nextScript(0, 123);
                        }
                    }
                    else if(script[startIndex].equals("\u5df2\u53d1\u9001"))
                    {
                        // Test that the id is in SmsPan.payedEvent.
                        final int eventId = Tools.str2int(script[startIndex + 1]);
                        if(Tools.intArrContain(SmsPan.payedEvent, eventId))
                        {
                            if(this.conditionTag == 0)
                            {
                                this.conditionTag = 1;
                            }
                            if(startIndex + 2 < script.length)
                            {
                                doCommonEvent(script, startIndex + 2);
                            }
                            else
                            {
                                this.nextScript(0, 124);
                            }
                        }
                        else
                        {
                            this.conditionTag = 2;
                            this.nextScript(0, 125);
                        }
                    }
                    else if(script[startIndex].equals("\u53d1\u9001"))
                    {
                        // Stores the id in SmsPan.eventId and calls externalSms with a fixed table
                        // entry. Token 2 replaces the default note. Step is not advanced here.
                        SmsPan.eventId = Tools.str2short(script[startIndex + 1]);
                        String note = "\u6fc0\u6d3b\u6e38\u620f\u7cbe\u5f69\u5267\u60c5";
                        if(startIndex + 2 < script.length)
                        {
                            note = script[startIndex + 2];
                        }
                        SceneCanvas.self.game.externalSms(SmsPan.smsAllType[22][0], note, 2, 1000, (byte)0, (byte)1);
                    }
                    else if(script[startIndex].equals("\u6267\u884c\u81ea\u52a8\u4e8b\u4ef6") || script[startIndex].equals("\u81ea\u52a8\u4e8b\u4ef6"))
                    {
                        // Run special event: the 1-based number picks a special event, loaded
                        // first if needed, and its focus[0] is used as the scene. E.g. 2 reads
                        // specialAutoEvents[1].focus[0]. The current event stops before the scene
                        // changes to entry 1.
                        GameData.autoEventNo = Tools.str2byte(script[startIndex + 1]);
                        if(EventManager.specialAutoEvents == null)
                        {
                            readSpecialAutoEvents();
                        }
                        final short sceneNum = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[0];
                        EventManager.loadAutoEventScene = true;
                        this.stopEvent();
                        SceneCanvas.self.game.changeScene(sceneNum, (byte)1);
                    }
                    else if(script[startIndex].equals("\u6539\u540d"))
                    {
                        // Rename: the [id, name] pair in GameData.changeName is updated, or
                        // appended when the id has none. roleNames is updated when the id has a
                        // role number, and id 1 also renames the current leader.
                        final short roleId = Tools.str2short(script[startIndex + 1]);
                        final String name = script[startIndex + 2];
                        boolean isHave = false;
                        short equalsIndex = -1;
                        if(GameData.changeName != null)
                        {
                            for(int k = 0;k < GameData.changeName.length;++k)
                            {
                                if(GameData.changeName[k] != null && Tools.str2short(GameData.changeName[k][0]) == roleId)
                                {
                                    isHave = true;
                                    equalsIndex = (short)k;
                                    break;
                                }
                            }
                        }
                        if(!isHave)
                        {
                            GameData.changeName = MyTools.addToStrArr2(GameData.changeName, new String[] { script[startIndex + 1], script[startIndex + 2] });
                        }
                        else if(GameData.changeName != null && GameData.changeName[(int)equalsIndex] != null)
                        {
                            GameData.changeName[(int)equalsIndex][1] = name;
                        }
                        final short roleNumberIndex = GameData.getRoleNumberIndex(roleId);
                        if(roleNumberIndex >= 0)
                        {
                            GameData.roleNames[roleNumberIndex] = name;
                        }
                        if(roleId == 1)
                        {
                            GameData.teamRoles[GameData.firstRoleIndex].name = name;
                        }
                        this.nextScript(0, 133);
                    }
                    else if(script[startIndex].equals("\u6362\u5730\u56fe"))
                    {
                        // Map swap: reads /map/ plus the token and its images, clears move points
                        // and advances.
                        final String mapPath = script[startIndex + 1];
                        SceneCanvas.self.game.map.readFile("/map/" + mapPath);
                        SceneCanvas.self.game.map.loadImages("/map/pics");
                        SceneCanvas.self.game.noDrawPoint = true;
                        Game.clearMovePoint();
                        this.nextScript(0, 134);
                    }
                    else if(script[startIndex].equals("\u64ad\u653e\u52a8\u753b") || script[startIndex].equals("\u52a8\u753b"))
                    {
                        // Animation: path, x and y, then an optional mirror flag and play count
                        // (default 1). The count and the animation are appended to two parallel
                        // arrays in the same order, so their indexes match. Type 1 waits unless a
                        // continue run is active.
                        final String avPath = script[startIndex + 1];
                        final int avX = Tools.str2int(script[startIndex + 2]);
                        final int avY = Tools.str2int(script[startIndex + 3]);
                        byte hMirror = 0;
                        if(startIndex + 4 < script.length)
                        {
                            hMirror = Tools.str2byte(script[startIndex + 4]);
                        }
                        byte playCount = 1;
                        if(startIndex + 5 < script.length)
                        {
                            playCount = Tools.str2byte(script[startIndex + 5]);
                        }
                        final Animate mapAni = new Animate();
                        if(hMirror == 1)
                        {
                            mapAni.hMirror = true;
                        }
                        mapAni.readFile(avPath, "pics", 0);
                        mapAni.setPosition(avX, avY);
                        SceneCanvas.self.game.mapAniPlayCountArr = Tools.addToByteArr(SceneCanvas.self.game.mapAniPlayCountArr, playCount);
                        SceneCanvas.self.game.mapAniArr = MyTools.addToAniArr(SceneCanvas.self.game.mapAniArr, mapAni);
                        this.nextScript(1, 135);
                    }
                    else if(script[startIndex].equals("\u9ed1\u5c4f"))
                    {
                        // Black screen with the given text, starting now. The optional duration is
                        // stored only when given, and step is not advanced here.
                        SceneCanvas.self.game.blankScreenStr = script[startIndex + 1];
                        SceneCanvas.self.game.blankScreenStartTime = System.currentTimeMillis();
                        if(startIndex + 2 < script.length)
                        {
                            SceneCanvas.self.game.blankScreenTime = Tools.str2int(script[startIndex + 2]);
                        }
                        SceneCanvas.self.game.blankScreen = true;
                    }
                    else if(script[startIndex].equals("\u64ad\u653e\u52a8\u4f5c"))
                    {
                        // Action: the current act is saved in srcActId before the new act starts,
                        // with an optional play count (default 0). Step is not advanced here.
                        final short roleId = Tools.str2short(script[startIndex + 1]);
                        final int actId = Tools.str2int(script[startIndex + 2]);
                        int playCount = 0;
                        if(startIndex + 3 < script.length)
                        {
                            playCount = Tools.str2int(script[startIndex + 3]);
                        }
                        final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                        if(role != null)
                        {
                            role.setFrame(0);
                            role.srcActId = (byte)role.ani.getActID();
                            role.ani.setAct(actId);
                            role.actPlayCount = playCount;
                            role.inActPlaying = true;
                        }
                    }
                    else if(script[startIndex].equals("\u4f11\u606f"))
                    {
                        // Rest: each battle role's status slots 3 and 5 are set from the two max
                        // getters. The text and time come from tokens, or from a fixed text and
                        // 1500 ms. Step is not advanced here.
                        for(byte j = 0;j < GameData.teamRoles.length;++j)
                        {
                            if(GameData.teamRoles[j].battleRole)
                            {
                                GameData.teamRoles[j].statusData[3] = GameData.teamRoles[j].getShowTotalHPMax(GameData.teamRoles[j]);
                                GameData.teamRoles[j].statusData[5] = GameData.teamRoles[j].getShowTotalMPMax(GameData.teamRoles[j]);
                            }
                        }
                        GameData.updateRoleData(GameData.teamRoles);
                        SceneCanvas.self.game.sleepStr = "\u7761\u4e86\u4e00\u591c...";
                        if(startIndex + 1 < script.length)
                        {
                            SceneCanvas.self.game.sleepStr = script[startIndex + 1];
                        }
                        SceneCanvas.self.game.sleepTime = 1500L;
                        if(startIndex + 2 < script.length)
                        {
                            SceneCanvas.self.game.sleepTime = Tools.str2Long(script[startIndex + 2]);
                        }
                        SceneCanvas.self.game.sleepStartTime = System.currentTimeMillis();
                        SceneCanvas.self.game.sleeping = true;
                    }
                    else if(script[startIndex].equals("\u6362\u52a8\u4f5c"))
                    {
                        // Action swap for every NPC with spriteType 2, type 1 and the given id.
                        // The scan stops at the first empty sprite slot. An optional token goes
                        // into autoPlayData[1], and the act is recorded through
                        // GameData.addSpriteAct.
                        final short id = Tools.str2short(script[startIndex + 1]);
                        final byte actId2 = Tools.str2byte(script[startIndex + 2]);
                        if(SceneCanvas.self.game.spriteLayer.sprites != null)
                        {
                            for(short j = 0;SceneCanvas.self.game.spriteLayer.sprites != null && j < SceneCanvas.self.game.spriteLayer.sprites.length && SceneCanvas.self.game.spriteLayer.sprites[j] != null;++j)
                            {
                                if(SceneCanvas.self.game.spriteLayer.sprites[j] != null && SceneCanvas.self.game.spriteLayer.sprites[j].layerType == 1 && ((MySprite)SceneCanvas.self.game.spriteLayer.sprites[j]).spriteType == 2 && ((MySprite)SceneCanvas.self.game.spriteLayer.sprites[j]).type == 1 && ((MySprite)SceneCanvas.self.game.spriteLayer.sprites[j]).id == id)
                                {
                                    ((MySprite)SceneCanvas.self.game.spriteLayer.sprites[j]).ani.setAct(actId2);
                                    if(startIndex + 3 < script.length)
                                    {
                                        final MySprite sprite = (MySprite)SceneCanvas.self.game.spriteLayer.sprites[j];
                                        final byte[] b = new byte[2];
                                        b[1] = Tools.str2byte(script[startIndex + 3]);
                                        sprite.autoPlayData = b;
                                    }
                                    GameData.addSpriteAct(id, actId2);
                                }
                            }
                        }
                        this.nextScript(0, 149);
                    }
                    else if(script[startIndex].equals("\u8fdb\u754c\u9762"))
                    {
                        // Opens the status board whose number is token 1. The optional token 2
                        // decides whether step advances: 1, the default, advances and 0 holds.
                        isEventEnterSystemPan = true;
                        eventSystemPan = true;
                        GameController.showStatusBoard(Tools.str2short(script[startIndex + 1]));
                        byte isNext = 1;
                        if(startIndex + 2 < script.length)
                        {
                            isNext = Tools.str2byte(script[startIndex + 2]);
                        }
                        if(isNext == 1)
                        {
                            this.nextScript(0, 151);
                        }
                    }
                    else if(script[startIndex].equals("\u811a\u672c\u754c\u9762\u505c"))
                    {
                        // Only clears eventSystemPan.
                        eventSystemPan = false;
                    }
                    else if(script[startIndex].equals("\u6559\u5b66"))
                    {
                        // Teaching: stores the tip and key strings and clears the scroll note,
                        // without advancing.
                        final String tip = script[startIndex + 1];
                        final String keyStr = script[startIndex + 2];
                        isTeach = true;
                        str_teach = tip;
                        key_teach = keyStr;
                        SystemPan.scrollNoteText = null;
                    }
                    else if(script[startIndex].equals("\u5f00\u542f\u5b9d\u7bb1"))
                    {
                        // Sets GameData.eventOpenBox, saves through SmsPan.savePayData and
                        // advances.
                        GameData.eventOpenBox = true;
                        SmsPan.savePayData();
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u5173\u95ed\u5b9d\u7bb1"))
                    {
                        // Clears GameData.eventOpenBox, saves and advances.
                        GameData.eventOpenBox = false;
                        SmsPan.savePayData();
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u6362\u4e3b\u89d2\u6570\u636e"))
                    {
                        // Calls changeSpriteData on the leader with false, then advances.
                        final MySprite role = GameData.teamRoles[GameData.firstRoleIndex];
                        GameData.changeSpriteData(role, false);
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u6062\u590d\u4e3b\u89d2\u6570\u636e"))
                    {
                        // Calls changeSpriteData on the leader with true, then advances.
                        final MySprite role = GameData.teamRoles[GameData.firstRoleIndex];
                        GameData.changeSpriteData(role, true);
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u9690\u85cf\u5730\u56fe\u602a"))
                    {
                        // Sets clearEnemy. Fade flag 0 finishes an existing fade-out at once; any
                        // other value, 1 by default, starts fade mode 1. Step is not advanced
                        // here.
                        EventManager.clearEnemy = true;
                        byte haveFadeEffect = 1;
                        if(startIndex + 1 < script.length)
                        {
                            haveFadeEffect = Tools.str2byte(script[startIndex + 1]);
                        }
                        if(haveFadeEffect == 0)
                        {
                            if(SceneCanvas.self.game.fadeeffect != null)
                            {
                                SceneCanvas.self.game.fadeeffect.showFadeOutOver();
                            }
                        }
                        else
                        {
                            SceneCanvas.self.game.setFadeEffect((byte)1);
                        }
                    }
                    else if(script[startIndex].equals("\u663e\u793a\u5730\u56fe\u602a"))
                    {
                        // Sets showEnemy. Fade flag 0 finishes an existing fade-in at once;
                        // otherwise fade mode 0 starts. Step is not advanced here.
                        EventManager.showEnemy = true;
                        byte haveFadeEffect = 1;
                        if(startIndex + 1 < script.length)
                        {
                            haveFadeEffect = Tools.str2byte(script[startIndex + 1]);
                        }
                        if(haveFadeEffect == 0)
                        {
                            if(SceneCanvas.self.game.fadeeffect != null)
                            {
                                SceneCanvas.self.game.fadeeffect.showFadeInOver();
                            }
                        }
                        else
                        {
                            SceneCanvas.self.game.setFadeEffect((byte)0);
                        }
                    }
                    else if(script[startIndex].equals("\u52a0\u7ecf\u9a8c"))
                    {
                        // Experience: skipped when the id has no role number or is not a team
                        // battle role. Otherwise the amount is added to slot 1 and a message is
                        // shown, without advancing.
                        final short roleId = Tools.str2short(script[startIndex + 1]);
                        if(GameData.getRoleNumberIndex(roleId) < 0)
                        {
                            this.nextScript(0, 136);
                            return;
                        }
                        final MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleId);
                        if(role != null && role.battleRole)
                        {
                            final short exp = Tools.str2short(script[startIndex + 2]);
                            role.statusData[1] += exp;
                            final short lvUpBeforeLV = (short)role.statusData[0];
                            // Levels up while slot 1 reaches the threshold in slot 2, carrying the
                            // remainder over. E.g. level 3 with 80 of 100 plus 150 gives 230, so
                            // level 4 with 130 remains; if getNextExp(4) returns 200 the loop
                            // stops.
                            while(role.statusData[1] >= role.statusData[2])
                            {
                                ++role.statusData[0];
                                role.statusData[1] -= role.statusData[2];
                                role.statusData[2] = Battle.getNextExp(role.statusData[0]);
                            }
                            final StringBuffer bf = new StringBuffer();
                            bf.append("<0xff000000>" + role.name + "</>\u83b7\u5f97\u7ecf\u9a8c<1>" + exp + "</>");
                            final byte vary = (byte)(role.statusData[0] - lvUpBeforeLV);
                            bf.append(Task.roleUpDate3(role, vary, null, 1));
                            GameData.updateRoleData(new MySprite[] { role });
                            SceneCanvas.self.showMeg(bf.toString(), (byte)0, 1);
                        }
                        else
                        {
                            this.nextScript(0, 136);
                        }
                    }
                    else if(script[startIndex].equals("\u9690\u85cf\u4eba\u7269") || script[startIndex].equals("\u663e\u793a\u4eba\u7269"))
                    {
                        // Hide or show each listed role id that has a role number and a sprite in
                        // the scene, then advance.
                        byte type = 0;
                        if(script[startIndex].equals("\u663e\u793a\u4eba\u7269"))
                        {
                            type = 1;
                        }
                        final byte roleCount = (byte)(script.length - (startIndex + 1));
                        for(int j = 0;j < roleCount;++j)
                        {
                            final short roleId = Tools.str2short(script[j + startIndex + 1]);
                            if(GameData.getRoleNumberIndex(roleId) >= 0)
                            {
                                final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                                if(role != null)
                                {
                                    if(type == 0)
                                    {
                                        role.visible = false;
                                    }
                                    else
                                    {
                                        role.visible = true;
                                    }
                                }
                            }
                        }
                        this.nextScript(0, 137);
                    }
                    else if(script[startIndex].equals("\u6280\u80fd\u7b49\u7ea7"))
                    {
                        // Skill-level test for a team battle role: only the > and < symbols are
                        // accepted here. A role without the skill fails the test.
                        final short roleId = Tools.str2short(script[startIndex + 1]);
                        final MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleId);
                        if(role != null && role.battleRole)
                        {
                            final int skillId = Tools.str2int(script[startIndex + 2]);
                            final short index = GameData.haveSkill(role.skill, skillId);
                            if(index >= 0)
                            {
                                final String compare2 = script[startIndex + 3];
                                final int compareTo2 = Tools.str2int(script[startIndex + 4]);
                                if(compare2.equals(">"))
                                {
                                    if(role.skill[index].level > compareTo2)
                                    {
                                        if(this.conditionTag == 0)
                                        {
                                            this.conditionTag = 1;
                                        }
                                        if(startIndex + 5 < script.length)
                                        {
                                            doCommonEvent(script, startIndex + 5);
                                        }
                                        else
                                        {
                                            this.nextScript(0, 143);
                                        }
                                    }
                                    else
                                    {
                                        this.conditionTag = 2;
                                        this.nextScript(0, 144);
                                    }
                                }
                                else if(compare2.equals("<"))
                                {
                                    if(role.skill[index].level < compareTo2)
                                    {
                                        if(this.conditionTag == 0)
                                        {
                                            this.conditionTag = 1;
                                        }
                                        if(startIndex + 5 < script.length)
                                        {
                                            doCommonEvent(script, startIndex + 5);
                                        }
                                        else
                                        {
                                            this.nextScript(0, 145);
                                        }
                                    }
                                    else
                                    {
                                        this.conditionTag = 2;
                                        this.nextScript(0, 146);
                                    }
                                }
                                else
                                {
                                    this.nextScript(0, 147);
                                }
                            }
                            else
                            {
                                this.conditionTag = 2;
                                this.nextScript(0, 148);
                            }
                        }
                    }
                    else if(script[startIndex].equals("\u5f00\u542f\u754c\u9762"))
                    {
                        // Adds each listed view number to GameData.openViews unless it is already
                        // there, then advances.
                        for(byte count = (byte)(script.length - (startIndex + 1)), j = 0;j < count;++j)
                        {
                            if(!Tools.intArrContain(GameData.openViews, Tools.str2byte(script[j + startIndex + 1])))
                            {
                                GameData.openViews = Tools.addToByteArr(GameData.openViews, Tools.str2byte(script[j + startIndex + 1]));
                            }
                        }
                        this.nextScript(0, 149);
                    }
                    else if(script[startIndex].equals("\u83b7\u53d6\u8fde\u6280"))
                    {
                        // Passes a battle role and the count to Tgcc.addTgcc; step advances either
                        // way.
                        final short roleId = Tools.str2short(script[startIndex + 1]);
                        final MySprite role = SceneCanvas.self.game.getSprite(roleId);
                        if(role != null && role.battleRole)
                        {
                            final byte skillCount = Tools.str2byte(script[startIndex + 2]);
                            Tgcc.addTgcc(role, skillCount);
                        }
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u5f00\u542f\u81ea\u52a8\u68c0\u6d4b\u4efb\u52a1"))
                    {
                        // Sets Task.openAutoCheckTask and advances.
                        Task.openAutoCheckTask = true;
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u5173\u95ed\u81ea\u52a8\u68c0\u6d4b\u4efb\u52a1"))
                    {
                        // Clears Task.openAutoCheckTask and advances.
                        Task.openAutoCheckTask = false;
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u8fdb\u7247\u5934"))
                    {
                        // Sets Game.inHeadLeader and advances.
                        Game.inHeadLeader = true;
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u51fa\u7247\u5934"))
                    {
                        // Clears Game.inHeadLeader and advances.
                        Game.inHeadLeader = false;
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u6362\u961f\u4f0d"))
                    {
                        // Collects every token as a role id, in order, for
                        // GameData.changeFirstRole, then refreshes the team data.
                        int[] newTeamRoleId = (int[])null;
                        final byte roleCount = (byte)(script.length - (startIndex + 1));
                        for(int j = 0;j < roleCount;++j)
                        {
                            newTeamRoleId = Tools.addToIntArr(newTeamRoleId, Tools.str2short(script[j + startIndex + 1]));
                        }
                        GameData.changeFirstRole(newTeamRoleId);
                        GameData.updateRoleData(GameData.teamRoles);
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u6539\u53d8\u6012\u6c14"))
                    {
                        // Stores the token in GameData.fp and advances.
                        GameData.fp = Tools.str2short(script[startIndex + 1]);
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u5f00\u542f\u706d"))
                    {
                        // Sets Battle.openDieOut and advances.
                        Battle.openDieOut = true;
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u5173\u95ed\u706d"))
                    {
                        // Clears Battle.openDieOut and advances.
                        Battle.openDieOut = false;
                        this.nextScript(0, 151);
                    }
                    else if(script[startIndex].equals("\u4e0a\u4e0b\u62c9\u5c4f"))
                    {
                        // Starts the slow screen fill with its maximum height and speed, without
                        // advancing.
                        Game.inFillScreenSlowly = true;
                        Game.isStartFillScreenSlowly = true;
                        Game.maxH_FillScreenSlowly = Tools.str2short(script[startIndex + 1]);
                        Game.speed_FillScreenSlowly = Tools.str2short(script[startIndex + 2]);
                    }
                    else if(script[startIndex].equals("\u6062\u590d\u62c9\u5c4f"))
                    {
                        // Requests the slow screen fill to close, without advancing.
                        Game.isCloseFillScreenSlowly = true;
                    }
                    else if(script[startIndex].equals("\u83b7\u53d6\u7075\u73e0"))
                    {
                        // Adds the pearl with the given number to the bag and advances.
                        Pearl.addPearlToBag(Tools.str2short(script[startIndex + 1]));
                        this.nextScript(0, 152);
                    }
                    else if(script[startIndex].equals("\u6263\u9664\u7075\u73e0"))
                    {
                        final short num = Tools.str2short(script[startIndex + 1]);
                        // The pearl with the given number is found in the bag, detached from its
                        // role and removed.
                        final short index = Pearl.isHave(GameData.pearlArr, num);
                        GameData.pearlArr[index].id_haveRole = 0;
                        GameData.pearlArr = Pearl.removeOneFromPearlArr(GameData.pearlArr, index);
                        this.nextScript(0, 153);
                    }
                    else if(script[startIndex].equals("\u8d2d\u4e70\u795e\u5668"))
                    {
                        // Rebuilds GameData.horlArr from the listed ids. Unless
                        // SystemPan.isHorlSellOver() is true, status board 13 opens; otherwise a
                        // fixed message shows. Step is not advanced here.
                        final byte roleCount = (byte)(script.length - (startIndex + 1));
                        GameData.horlArr = null;
                        for(byte i = 0;i < roleCount;++i)
                        {
                            final short roleId = Tools.str2short(script[i + startIndex + 1]);
                            GameData.horlArr = Tools.addToShortArr(GameData.horlArr, roleId);
                        }
                        if(!SystemPan.isHorlSellOver())
                        {
                            isEventEnterSystemPan = true;
                            GameController.showStatusBoard(13);
                        }
                        else
                        {
                            SceneCanvas.self.showMeg("<0xffffff-0x000000>\u795e\u5668\u88c5\u5907\u5df2\u552e\u5b8c</>", (byte)0, 1);
                        }
                    }
                    else if(script[startIndex].equals("\u6311\u6218"))
                    {
                        // Challenge: tokens are joined with commas, and the result is split on |
                        // and , into enemy groups. E.g. tokens 5 and 6|7 give 5,6|7. The first
                        // group starts the battle, with challengeNum set to 1.
                        GameData.challengeNum = 1;
                        final byte roleCount = (byte)(script.length - (startIndex + 1));
                        GameData.challengeEnemyArr = null;
                        String enemyGroups = "";
                        for(byte i = 0;i < roleCount;++i)
                        {
                            enemyGroups += script[i + startIndex + 1];
                            if(i != roleCount - 1)
                            {
                                enemyGroups += ",";
                            }
                        }
                        GameData.challengeEnemyArr = MyTools.splitStrToShortArr2(enemyGroups, "|", ",");
                        if(SceneCanvas.self.game.battle != null)
                        {
                            SceneCanvas.self.game.battle.loading();
                        }
                        GameData.isLoadchallengeEnemyArr = true;
                        SceneCanvas.self.game.doExecBattle = true;
                        SceneCanvas.self.game.doChallengeBattle(GameData.challengeEnemyArr[0]);
                    }
                    else if(script[startIndex].equals("\u7279\u5199"))
                    {
                        // Close-up: an .av path becomes an animation, and any other path an image
                        // from the pool. The text in token 2 is split to fit the screen width
                        // minus a 15 margin on each side and starts 5 below the screen bottom.
                        // Token 3 optionally sets the image y.
                        final String path = script[startIndex + 1];
                        if(path.endsWith(".av"))
                        {
                            SceneCanvas.self.game.teXieAni = new Animate();
                            SceneCanvas.self.game.teXieAni.readFile(path, "pics", 0);
                        }
                        else
                        {
                            SceneCanvas.self.game.endingBack = Pool.getImageFromPool(path, -1);
                        }
                        SceneCanvas.self.game.endingStrX = 15;
                        SceneCanvas.self.game.endingContentArr = Tools.splitStr(script[startIndex + 2], "|", SceneCanvas.self.width - SceneCanvas.self.game.endingStrX * 2);
                        SceneCanvas.self.game.endingStrY = SceneCanvas.self.height + 5;
                        SceneCanvas.self.game.isTeXie = true;
                        if(startIndex + 3 < script.length)
                        {
                            SceneCanvas.self.game.y_teXieImg = Tools.str2int(script[startIndex + 3]);
                        }
                    }
                    else if(script[startIndex].equals("\u5728\u961f\u4f0d"))
                    {
                        // Team-membership test on GameData.teamIds.
                        if(Tools.intArrContain(GameData.teamIds, Tools.str2byte(script[startIndex + 1])))
                        {
                            if(this.conditionTag == 0)
                            {
                                this.conditionTag = 1;
                            }
                            if(startIndex + 2 < script.length)
                            {
                                doCommonEvent(script, startIndex + 2);
                            }
                            else
                            {
                                this.nextScript(0, 54);
                            }
                        }
                        else
                        {
                            this.conditionTag = 2;
                            this.nextScript(0, 55);
                        }
                    }
                    else
                    {
                        // An unknown command is skipped, so a mistyped line does not stall the
                        // script.
                        this.nextScript(0, 150);
                    }
                }
            }
            // Set after every executed command; executeEvent clears it again before it returns.
            EventManager.notAllowKey = true;
        }
    }
    
    /**
     * Moves the script on according to type and turns the line's conditionTag into lastCondition.
     * Type 0 always advances and lowers coopScriptCount. Type 1 advances only during a continue
     * run, so outside one the caller waits for a later call. Type 2 and above lower
     * coopScriptCount and advance only when it is 0, which outside a continue run is at once.
     */
    public void nextScript(final int type, final int fromIndex)
    {
        if(type == 0)
        {
            ++this.step;
            if(this.coopScriptCount > 0)
            {
                --this.coopScriptCount;
            }
        }
        else if(type == 1)
        {
            if(this.continueExecScript > 0)
            {
                ++this.step;
            }
        }
        else if(type >= 2)
        {
            if(this.coopScriptCount > 0)
            {
                --this.coopScriptCount;
            }
            if(this.coopScriptCount == 0)
            {
                ++this.step;
            }
        }
        // A tag of 0 leaves lastCondition unchanged, so a line without a test keeps the previous
        // result for the next { line.
        if(this.conditionTag == 1)
        {
            this.lastCondition = true;
        }
        else if(this.conditionTag == 2)
        {
            this.lastCondition = false;
        }
        this.conditionTag = 0;
    }
    /**
     * Which of the two blink colours is in use, 0 or 1.
     */
    private int colorIndex;
    /**
     * Counts calls up to 10 before the colour flips.
     */
    private int colorTimeCount;
    /**
     * Marks every type-1 event with a 4x4 square and its name at the centre of its area. The
     * colour flips every 11 calls: ten calls count up, and the eleventh resets the count and
     * switches colour. E.g. an area 100,40,32,16 is marked at 116,48.
     */
    public void paintComeAndGoNote(final Graphics g)
    {
        if(this.colorIndex == 0)
        {
            g.setColor(14869998);
        }
        else
        {
            g.setColor(255);
        }
        if(this.colorTimeCount < 10)
        {
            ++this.colorTimeCount;
        }
        else
        {
            this.colorTimeCount = 0;
            ++this.colorIndex;
            if(this.colorIndex >= 2)
            {
                this.colorIndex = 0;
            }
        }
        for(int i = 0;this.events != null && i < this.events.length;++i)
        {
            if(this.events[i] != null)
            {
                if(this.events[i].type == 1)
                {
                    final int x = this.events[i].area[0] + this.events[i].area[2] / 2;
                    final int y = this.events[i].area[1] + this.events[i].area[3] / 2;
                    g.fillRect(x - 2, y - 2, 4, 4);
                    g.drawString(this.events[i].name, x, y, 33);
                }
            }
        }
    }
    
    /**
     * Outlines every event area with its name, choosing the colour by whether its id is finished.
     * It then outlines the scene-change areas in one colour with the target scene's name.
     */
    public void paintEventBlock(final Graphics g)
    {
        int i = 0;
        while(this.events != null && i < this.events.length)
        {
            if(Tools.intArrContain(GameData.finishedEvent, this.events[i].id))
            {
                g.setColor(15597568);
            }
            else
            {
                g.setColor(16777215);
            }
            g.drawRect(this.events[i].area[0], this.events[i].area[1], this.events[i].area[2], this.events[i].area[3]);
            g.drawString("" + this.events[i].name, this.events[i].area[0], this.events[i].area[1], 20);
            ++i;
        }
        g.setColor(65280);
        i = 0;
        while(this.sceneChangeEvents != null && i < this.sceneChangeEvents.length)
        {
            g.drawRect(this.sceneChangeEvents[i].area[0], this.sceneChangeEvents[i].area[1], this.sceneChangeEvents[i].area[2], this.sceneChangeEvents[i].area[3]);
            g.drawString("" + this.sceneChangeEvents[i].name, this.sceneChangeEvents[i].area[0], this.sceneChangeEvents[i].area[1], 20);
            ++i;
        }
    }
    /**
     * Loads the special events from /data/autoEvent.txt into the static array, in file order. They
     * have no area and are auto and non-loop, so checkFinishEvent records them once finished. The
     * script is read with = as an extra separator, and focus holds the scene that the
     * run-special-event command changes to.
     */
    public static void readSpecialAutoEvents()
    {
        EventManager.specialAutoEvents = null;
        final String eventFile = Tools.readUTFFile("/data/autoEvent.txt");
        if(eventFile != null)
        {
            final Vector vc = new Vector();
            final short eventAmount = Tools.getShortProperty(eventFile, "eventAmount");
            for(int i = 0;i < eventAmount;++i)
            {
                final String eventContent = Tools.getSubString(eventFile, ("event" + (i + 1) + ":"), ("event" + (i + 1) + "End"));
                final short id = Tools.getShortProperty(eventContent, "id");
                final String name = Tools.getStrProperty(eventContent, "name");
                final boolean enable = Tools.getBooleanProperty(eventContent, "enable");
                final String[][] script = Tools.getStrLineArrEx2(eventContent, "script:", "scriptEnd", "=");
                final short[] focus = Tools.getShortArrProperty(eventContent, "focus");
                final Event spEvent = new Event();
                spEvent.id = id;
                spEvent.name = name;
                spEvent.area = null;
                spEvent.isAuto = true;
                spEvent.loop = false;
                spEvent.enable = enable;
                spEvent.script = script;
                spEvent.focus = focus;
                vc.addElement(spEvent);
            }
            if(vc.size() > 0)
            {
                vc.copyInto(EventManager.specialAutoEvents = new Event[vc.size()]);
            }
        }
    }
    /**
     * Starts special event number autoEventNo, counted from 1, if it exists, is enabled and its id
     * is not finished. Nothing starts while an event runs or while a form change is under way.
     */
    public void checkSpecialAutoEvent(final byte autoEventNo)
    {
        if(this.inEventAutoPlay || Game.isChangePeopleing || Game.isChangeFlying)
        {
            return;
        }
        if(EventManager.specialAutoEvents != null && autoEventNo - 1 < EventManager.specialAutoEvents.length && EventManager.specialAutoEvents[autoEventNo - 1] != null && EventManager.specialAutoEvents[autoEventNo - 1].enable && !Tools.intArrContain(GameData.finishedEvent, EventManager.specialAutoEvents[autoEventNo - 1].id))
        {
            this.startEvent(EventManager.specialAutoEvents[autoEventNo - 1]);
        }
    }
    /**
     * Runs the exit under the leader's box. Before the event starts, its entry position goes into
     * GameData.roleScenePosition, which the scene change can then use. The same guards as
     * checkAutoEvent apply, but without edge detection.
     */
    public void checkSceneChangeEvent(final short[] roleBlock)
    {
        if(this.inEventAutoPlay || Game.isChangePeopleing || Game.isChangeFlying)
        {
            return;
        }
        if(GameData.teamRoles[GameData.firstRoleIndex] == null || GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent)
        {
            return;
        }
        this.newSceneChangeEvent = this.getTouchedEvent(roleBlock, this.sceneChangeEvents);
        if(this.newSceneChangeEvent != null && this.newSceneChangeEvent.isAuto)
        {
            GameData.roleScenePosition = this.newSceneChangeEvent.tempPosition;
            if(this.newSceneChangeEvent.enable)
            {
                this.doEvent(this.newSceneChangeEvent);
            }
        }
    }
    /**
     * Reads a string array property and turns each element into shorts. An element like 3-5
     * expands to 3, 4 and 5, and a single number is added as it is. A range whose first bound is
     * above the second adds nothing. The result is null when nothing is read.
     */
    public static short[] getShortArrPropertyEx(final String str, final String name)
    {
        short[] shortArr = (short[])null;
        final String[] strSplitArr = Tools.getStrArrProperty(str, name);
        for(int i = 0;strSplitArr != null && i < strSplitArr.length;++i)
        {
            final short[] tempArr = Tools.splitStrToShortArr(strSplitArr[i], "-");
            if(tempArr != null)
            {
                if(tempArr.length > 1)
                {
                    for(short j = tempArr[0];j <= tempArr[1];++j)
                    {
                        shortArr = Tools.addToShortArr(shortArr, j);
                    }
                }
                else
                {
                    shortArr = Tools.addToShortArr(shortArr, tempArr[0]);
                }
            }
        }
        return shortArr;
    }
    /**
     * Places a role at x, y facing faceto and stops its automatic movement; autoPlay 1 turns
     * autoPlay on and any other value leaves it unchanged. A sprite already in the scene is
     * reused, and ids 1 to 3 reload their data first. Otherwise ids 1 to 3 are taken from the team
     * when there, any other id is built from its id, and the sprite is added to the layer.
     */
    public void loadSpriteByOrder(final short roleId, final int x, final int y, final int faceto, final int autoPlay)
    {
        MySprite role = SceneCanvas.self.game.getSprite(roleId);
        if(role != null)
        {
            if(roleId == 1 || roleId == 2 || roleId == 3)
            {
                GameData.loadSpriteData(role, null);
            }
            role.xPosition = (short)x;
            role.yPosition = (short)y;
            role.changeDirect(faceto);
            role.stopAutoMove();
            if(autoPlay == 1)
            {
                role.autoPlay = true;
            }
        }
        else
        {
            if(roleId == 1 || roleId == 2 || roleId == 3)
            {
                role = GameData.roleInTeam(roleId);
            }
            if(role == null)
            {
                role = GameData.getSpriteById(roleId, null);
            }
            if(role != null)
            {
                role.xPosition = (short)x;
                role.yPosition = (short)y;
                role.changeDirect(faceto);
                role.stopAutoMove();
                if(autoPlay == 1)
                {
                    role.autoPlay = true;
                }
                SceneCanvas.self.game.spriteLayer.addSprite(role);
            }
        }
    }
    /**
     * Finishes a teleport at x, y. For the leader, follow coordinates and team positions are
     * reset, and each other member is shown at the leader's x and y minus its index, facing the
     * same way and waiting to move. Focus flag 0 advances the script; any other value clears the
     * custom focus without advancing. teleport is cleared at the end.
     */
    public void appearSpriteOfTeleport(final short roleId, final int x, final int y, final int faceto, final int isBackCustomFocus)
    {
        final MySprite role = SceneCanvas.self.game.getSprite(roleId);
        if(role != null)
        {
            role.setPosition(x, y);
            role.changeDirect(faceto);
            if(SceneCanvas.self.game.allowAppear)
            {
                role.visible = true;
            }
            if(role == GameData.teamRoles[GameData.firstRoleIndex])
            {
                role.setPosition(x, y);
                role.changeDirect(faceto);
                role.initFollowCoord();
                GameData.updateTeamPosition();
                for(byte i = 0;GameData.teamRoles != null && i < GameData.teamRoles.length;++i)
                {
                    if(i != GameData.firstRoleIndex)
                    {
                        GameData.teamRoles[i].visible = true;
                        GameData.teamRoles[i].setPosition(GameData.teamRoles[GameData.firstRoleIndex].xPosition, GameData.teamRoles[GameData.firstRoleIndex].yPosition - i);
                        GameData.teamRoles[i].changeDirect(GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
                        GameData.teamRoles[i].isWaitMove = true;
                    }
                }
                role.visible = true;
            }
        }
        if(isBackCustomFocus == 0)
        {
            this.nextScript(0, 8);
        }
        else
        {
            SceneCanvas.self.game.customFocusComplete = false;
            SceneCanvas.self.game.customFocus = false;
        }
        SceneCanvas.self.game.teleport = false;
    }
    /**
     * Starts a walk from script tokens without touching step. Directions below 4 turn the role and
     * walk the signed distance; a negative distance first turns off autoChangeDir, and 0 does
     * nothing. Direction 4 sets firstX and higher values clear it. With three tokens or fewer the
     * role walks toward the leader; otherwise it walks to the x and y in tokens 1 and 2. E.g.
     * tokens 5, 100, 60, 8 give walkTo(100, 60, 8, 5).
     */
    private void setRoleWalk(final MySprite role, final String[] script, final int startIndex)
    {
        if(role != null)
        {
            final byte dir = Tools.str2byte(script[startIndex]);
            byte speed = 5;
            if(dir < 4)
            {
                role.changeDirect(dir);
                final int distance = Tools.str2int(script[startIndex + 1]);
                if(startIndex + 2 < script.length)
                {
                    speed = Tools.str2byte(script[startIndex + 2]);
                }
                if(distance > 0)
                {
                    role.walkToFront(distance, speed);
                }
                else if(distance < 0)
                {
                    role.autoChangeDir = false;
                    role.walkToFront(distance, speed);
                }
            }
            else
            {
                if(dir == 4)
                {
                    role.firstX = true;
                }
                else
                {
                    role.firstX = false;
                }
                // Short form: token 1 is passed as walkTo's third argument, and token 2 is an
                // optional speed, 5 when absent.
                if(script.length - startIndex <= 3)
                {
                    if(startIndex + 2 < script.length)
                    {
                        speed = Tools.str2byte(script[startIndex + 2]);
                    }
                    role.walkTo(GameData.teamRoles[GameData.firstRoleIndex].xPosition, GameData.teamRoles[GameData.firstRoleIndex].yPosition, Tools.str2int(script[startIndex + 1]), speed);
                }
                else
                {
                    if(startIndex + 4 < script.length)
                    {
                        speed = Tools.str2byte(script[startIndex + 4]);
                    }
                    role.walkTo(Tools.str2int(script[startIndex + 1]), Tools.str2int(script[startIndex + 2]), Tools.str2int(script[startIndex + 3]), speed);
                }
            }
        }
    }
    
    
}

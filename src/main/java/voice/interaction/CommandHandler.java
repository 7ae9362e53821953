/*
 * Base handler for voice commands, together with the command and result types it exchanges.
 * execute records the reply Messenger and the command type, which subclasses use as the reply
 * message code. finishInteraction clears the active interaction in the shared InteractionState.
 * Command.parseSlots fills the skill id, intent and slot values from the JSON payloads, and
 * InteractionResult.toJson builds the reply body.
 */
package voice.interaction;

import android.os.Messenger;

import app.hsm.SmartHelper;
import app.log.HwLog2;
import kotlin.Pair;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandHandler {
  public int commandId;
  public Messenger replyMessenger;
  public InteractionState state;

  /**
   * Subclasses call this first so that replyMessenger and commandId are set before they reply.
   */
  public void execute(Command command) {
    this.replyMessenger = command.replyMessenger;
    this.commandId = command.type;
    HwLog2.infoLog("HiVoiceInteraction", "Execute command with command : " + command);
  }

  /**
   * Does nothing when no state is attached. Only interaction is cleared; serviceFinished is left as
   * it is.
   */
  public final void finishInteraction() {
    InteractionState state = this.state;
    if (state != null) {
      synchronized(state.lock) {
        HwLog2.infoLog("CommandCenter", "onInteractionFinish");
        // Cleared without checking which handler the field refers to.
        state.interaction = null;
      }
    }

  }

  public static final class InteractionResult {
    public boolean finished;
    public int errorCode;
    public String responseText;
    public String ttsText;

    /**
     * Writes the keys errorCode, responseText, ttsText and isFinish. JSONObject.put with a null
     * value removes the key, so a null responseText or ttsText is left out rather than written as
     * null.
     */
    public final JSONObject toJson() throws JSONException {
      Pair<String, ?>[] pairs = new Pair[]{
          new Pair<>("errorCode", this.errorCode),
          new Pair<>("responseText", this.responseText),
          new Pair<>("ttsText", this.ttsText),
          new Pair<>("isFinish", this.finished)};
      JSONObject json = new JSONObject();

      for (int i = 0, count = pairs.length; i < count; ++i) {
        Pair<String, ?> pair = pairs[i];
        json.put(pair.getFirst(), pair.getSecond());
      }

      return json;
    }
  }

  public static final class Command {
    public int type;
    public String intent;
    public String skillId;
    public JSONArray payloads;
    public Messenger replyMessenger;
    public final HashMap<String, String> slotValues = new HashMap();

    /**
     * Reads the payload object of each entry. skillId and intent are overwritten by each entry, so
     * the last one wins. A slot is kept only when both its name and value.synonymWord are
     * non-empty, and a repeated name replaces the earlier word. For example, the slot {name: app,
     * value: {synonymWord: camera}} adds app -> camera.
     */
    public static final void parseSlots(Command command) {
      try {
        JSONArray payloads = command.payloads;
        if (payloads != null) {
          Iterator<?> payloadIterator = SmartHelper.wrapJsonArray(payloads);

          while (payloadIterator.hasNext()) {
            JSONObject payloadObject = ((JSONObject) payloadIterator.next()).getJSONObject("payload");
            if (payloadObject == null) {
              continue;
            }

            command.skillId = payloadObject.getString("skillId");
            command.intent = payloadObject.getString("intent");
            JSONArray slots = payloadObject.getJSONArray("slots");
            Iterator<?> slotIterator = SmartHelper.wrapJsonArray(slots);

            while (slotIterator.hasNext()) {
              JSONObject slotObject = (JSONObject) slotIterator.next();
              String slotName = slotObject.getString("name");
              if (slotName != null && slotName.length() > 0) {
                String synonymWord = slotObject.getJSONObject("value").getString("synonymWord");
                if (synonymWord != null && synonymWord.length() > 0) {
                  command.slotValues.put(slotName, synonymWord);
                }
              }
            }
          }
        }

      } catch (Throwable e) {
        // A missing key raises JSONException and a non-object entry raises ClassCastException;
        // both propagate unchanged without being declared.
        throw sneakyThrow(e);
      }
    }

    public final String getIntent() {
      return this.intent;
    }

    public final String getSkillId() {
      return this.skillId;
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

// The music setting flips in the options menu, is written to "gamedata" and holds after quitting and
// starting again; deleting the saved data removes both stores and ends the game without writing them back.
public class OptionsTest {

   @Test
   public void musicIsKeptAfterARestartAndDeletingRemovesBothStores() throws Exception {
      Main main = Game.start();
      Game.waitFor(Platform.TITLE, 30000);
      assertTrue(main.isMusicEnabled());
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.OPTIONS_MENU, 2000);
      // Entry 0 of the options list shows the music setting as its label.
      assertEquals(Platform.MUSIC_ON, Platform.run(Platform.OPTIONS_MENU, Platform.LIST, 0));
      Game.action(Game.FIRE);
      assertFalse(main.isMusicEnabled());
      assertEquals(Platform.MUSIC_OFF, Platform.run(Platform.OPTIONS_MENU, Platform.LIST, 0));
      Game.soft(1);
      Game.waitFor(Platform.TITLE, 2000);
      // The settings record has been written by the time the title returns.
      assertArrayEquals(new byte[] { 0, 0 }, record("gamedata"));
      Game.action(Game.UP);
      Game.action(Game.FIRE);
      // No career was started, so quitting from the title asks nothing and ends the MIDlet.
      Game.waitFor(Platform.EXIT, 2000);
      assertNotSame(main, MIDletBridge.getCurrentMIDlet());

      main = restart();
      Game.waitFor(Platform.TITLE, 30000);
      assertFalse(main.isMusicEnabled());
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.DELETE_CONFIRM, 2000);
      Game.soft(0);
      Game.waitFor(Platform.DELETED, 2000);
      // Deleting removes the store at once, before the game ends.
      assertNull(record("gamedata"));
      Game.action(Game.FIRE);
      assertNotSame(main, MIDletBridge.getCurrentMIDlet());
      // Ending the game after the delete does not write the settings back.
      assertNull(record("gamedata"));
      // The second store is gone as well.
      assertNull(record(""));
   }

   // the whole record of a store, or null when there is none
   static byte[] record(String name) throws Exception {
      String[] names = RecordStore.listRecordStores();
      // listRecordStores returns null when no store exists.
      for (int i = 0; names != null && i < names.length; i++) {
         if (names[i].equals(name)) {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // A store without records counts as absent, and only record 1 is read.
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
         }
      }
      return null;
   }

   // Once the game has ended, the emulator starts the MIDlet again in this VM (the record stores stay in memory).
   static Main restart() throws Exception {
      // Common keeps its instance in a private static field. initMIDlet(true) starts Main again in
      // this VM.
      Field instance = Common.class.getDeclaredField("instance");
      instance.setAccessible(true);
      ((Common) instance.get(null)).initMIDlet(true);
      Game.main = (Main) MIDletBridge.getCurrentMIDlet();
      return Game.main;
   }
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The upgrade shop of an area (122/123): a purchase takes the money, raises the bonus and takes a week;
// a higher tier replaces the lower one's bonus; what is superseded or too dear is refused.
public class ShopTest {

   @Test
   public void buyingTakesMoneyRaisesBonusAndAdvancesTheWeek() throws Exception {
      Main m = Game.start();
      Game.newCareer();
      Game.action(Game.UP);
      Game.action(Game.LEFT); // node 1: area 0
      Game.action(Game.FIRE);
      Game.waitFor(Platform.AREA, 5000);
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE); // shop
      assertEquals(Platform.UPGRADES, Platform.getState());
      assertEquals(10, m.getStateLong());
      // Seven DOWNs select upgrade 7 from the top of the list.
      for (int i = 0; i < 7; i++) {
         Game.action(Game.DOWN);
      }
      int money = m.money;
      int bonus = m.upgradeBonusTotal;
      int weeks = m.weeks;
      buy(); // upgrade 7: 8000, +150
      assertEquals(money - 8000, m.money);
      assertEquals(bonus + 150, m.upgradeBonusTotal);
      assertEquals(weeks + 1, m.weeks);
      Game.action(Game.DOWN);
      // The total rises by 250 and not 400, because tier 8 replaces tier 7's 150.
      buy(); // upgrade 8: 12000, +250 in place of 7's 150
      // Both prices together: 8000 + 12000.
      assertEquals(money - 20000, m.money);
      assertEquals(bonus + 250, m.upgradeBonusTotal);
      assertEquals(weeks + 2, m.weeks);
      Game.action(Game.UP);
      refused(); // 7 is superseded
      Game.action(Game.DOWN);
      // From 7, two DOWNs reach upgrade 9.
      Game.action(Game.DOWN);
      refused(); // 9 costs 20000
      // Refusals change neither the money nor the weeks.
      assertEquals(money - 20000, m.money);
      assertEquals(weeks + 2, m.weeks);
   }

   private static void buy() throws Exception {
      Game.action(Game.FIRE);
      assertEquals(Platform.UPGRADE, Platform.getState());
      Game.soft(0);
      assertEquals(Platform.SEQUENCE, Platform.getState());
      // Bounded at 10 FIREs, so a sequence that never ends fails the assert below.
      for (int i = 0; i < 10 && Platform.getState() == Platform.SEQUENCE; i++) {
         Game.action(Game.FIRE);
      }
      assertEquals(Platform.UPGRADES, Platform.getState());
   }

   private static void refused() throws Exception {
      Game.action(Game.FIRE);
      Game.soft(0);
      assertEquals(Platform.SHOP_REFUSED, Platform.getState());
      Game.action(Game.FIRE);
      assertEquals(Platform.UPGRADES, Platform.getState());
   }
}

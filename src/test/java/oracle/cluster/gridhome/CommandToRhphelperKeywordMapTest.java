/*
 * Checks that the map gives the keyword REMOVEHOMEPATH for rm, and null for an unlisted command or
 * a full path such as /bin/rm.
 */
package oracle.cluster.gridhome;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CommandToRhphelperKeywordMapTest
{
  @Test
  void keywordOfCommand()
  {
    assertEquals("REMOVEHOMEPATH", new CommandToRhphelperKeywordMap().getKeyWord("rm"));
  }

  @Test
  void unknownCommandHasNoKeyword()
  {
    CommandToRhphelperKeywordMap map = new CommandToRhphelperKeywordMap();
    assertNull(map.getKeyWord("/bin/rm"));
    assertNull(map.getKeyWord("cp"));
  }
}

/*
 * Builds intent name strings prefixed by a class's fully qualified name. Actions get ".action."
 * and extras get ".extra." between the class name and the given part.
 */
package toolbox.utils;

//------------------------------------------------------------------------------
public class IntentNames {

  //------------------------------------------------------------------------------
  public static String getClassName(Class<?> clazz){
    return clazz.getName();
  }

  //------------------------------------------------------------------------------
  public static String getActionName(Class<?> clazz, String action){
    // For example, class a.B with action "X" gives "a.B.action.X".
    return clazz.getName() + ".action." + action;
  }

  //------------------------------------------------------------------------------
  public static String getExtraName(Class<?> clazz, String extra){
    return clazz.getName() + ".extra." + extra;
  }
}

package toolbox.utils;

//------------------------------------------------------------------------------
public class IntentNames {

  //------------------------------------------------------------------------------
  public static String getClassName(Class<?> clazz){
    return clazz.getName();
  }

  //------------------------------------------------------------------------------
  public static String getActionName(Class<?> clazz, String action){
    // Example: class com.example.Sync with action START gives "com.example.Sync.action.START". For
    // nested classes, getName includes a '$'.
    return clazz.getName() + ".action." + action;
  }

  //------------------------------------------------------------------------------
  public static String getExtraName(Class<?> clazz, String extra){
    return clazz.getName() + ".extra." + extra;
  }
}

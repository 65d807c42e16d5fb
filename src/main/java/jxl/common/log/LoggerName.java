/*
 * Publishes the SimpleLogger class's fully qualified name as a constant, resolved once during
 * class initialisation and cached in a shared field.
 */
package jxl.common.log;

public class LoggerName {
  public static final String NAME;
  static Class simpleLoggerClass;
  
  static {
    // Resolve the SimpleLogger class once and cache it
    Class localClass;
    if (simpleLoggerClass != null) {
      localClass = simpleLoggerClass;
    } else {
      localClass = classForName("jxl.common.log.SimpleLogger");
      simpleLoggerClass = localClass;
    }
    NAME = localClass.getName();
  }
  
  static Class classForName(String paramString) {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      // Rethrown as an Error because a checked exception cannot escape the static initializer that
      // calls this.
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}

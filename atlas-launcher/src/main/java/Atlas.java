/*
 * Launches LunarAtlas.jar in a separate JVM with a 256 MB heap, working from the Resources folder
 * under the current directory, and returns without waiting.
 */
import java.io.File;
import java.io.IOException;

public class Atlas
{
  public static void main(String[] args)
  {
    String osName  = System.getProperty("os.name");
    // Only Mac OS gets the Quartz graphics flag.
    String command = ((osName.startsWith("Mac OS")) ? "java -Xmx256m -Dapple.awt.graphics.UseQuartz=true "
                                                    : "java -Xmx256m ")
                     + "-jar LunarAtlas.jar";

    try
    {
      // A null environment lets the child inherit this process's variables.
      Runtime.getRuntime().exec(command,null,new File(System.getProperty("user.dir")+"/Resources"));
    }
    catch (IOException e) { System.err.println("Cannot start LunarAtlas.jar: " + e.getMessage()); }
  }
}

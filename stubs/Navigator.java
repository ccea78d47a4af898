/* Stand-in for the browser: runs a page script with Rhino, a GlgPlugin in it as `plugin`. */
import java.nio.file.*;
import netscape.javascript.*;
import org.mozilla.javascript.*;

public class Navigator
{
    public static void main( String[] args ) throws Exception
    {
        start( args[ 0 ] );
    }

    public static JSObject start( String page_file ) throws Exception
    {
        System.load( Path.of( "target/libglgplugin.so" ).toAbsolutePath().toString() );
        GlgPlugin plugin = new GlgPlugin();
        Scriptable scope = Context.enter().initStandardObjects();
        ScriptableObject.putProperty( scope, "plugin", Context.javaToJS( plugin, scope ) );
        Context.exit();
        plugin.window = new JSObject()
        {
            public Object eval( String js ) // from any thread
            {
                try
                {
                    return Context.enter().evaluateString( scope, js, "page", 1, null );
                }
                finally
                {
                    Context.exit();
                }
            }

            // These members return null or do nothing here, unlike a browser's JSObject, which
            // calls the page's functions and reads or writes its members and slots.
            public Object call( String name, Object... args ) { return null; }
            public Object getMember( String name ) { return null; }
            public void setMember( String name, Object value ) { }
            public void removeMember( String name ) { }
            public Object getSlot( int index ) { return null; }
            public void setSlot( int index, Object value ) { }
        };
        plugin.init();
        plugin.window.eval( Files.readString( Path.of( page_file ) ) );
        return plugin.window;
    }
}

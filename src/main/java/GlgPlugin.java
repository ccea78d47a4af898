/*
 * Exposes a browser plugin's drawing control to Java and to the page's JavaScript. A few methods
 * have Java bodies: they print, evaluate script in the page window, or forward to another method.
 * All other methods are native declarations implemented in the plugin's native library. The window
 * object is cached in js_object by init and fetched again by EvalJavaExpression if still null. The
 * Ext methods pass objects as int values returned by other native calls, such as
 * LoadWidgetFromFileExt, CopyObjectExt or CreateObjectExt.
 */
import netscape.javascript.JSObject;
import netscape.plugin.Plugin;

public class GlgPlugin extends Plugin
{
    /**
     * Shared by init and EvalJavaExpression; it stays null until one of them has fetched the
     * window.
     */
    public JSObject  js_object;

    /**
     * No newline is appended, so callers must include their own line breaks.
     */
    public void PrintToJavaConsole( String line )
    {
        System.out.print( line );
    }

    /**
     * Caches the page window once the plugin starts, so later evaluations reuse it.
     */
    public void init()
    {
        js_object = getWindow();
    }

    /**
     * Evaluates the string as JavaScript in the page window through JSObject.eval and discards the
     * result.
     */
    public void EvalJavaExpression(
        String js_expr )
    {
        // Lets evaluation work even when it is called before init has run.
        if ( js_object == null )
            js_object = getWindow();

        js_object.eval( js_expr );
    }

    // Misspelled alias of EvalJavaExpression.
    public void EvalJavaExpession(
        String js_expr )
    {
        // Forwards unchanged, so evaluation behaviour lives only in EvalJavaExpression and both
        // spellings always act the same.
        EvalJavaExpression( js_expr );
    }

    public void CheckJRI()
    {
        // The native check is also public, so this wrapper only gives it a Java entry point.
        CheckJRINative();
    }

    /**
     * GetCallback takes the same name string that AddCallback registers.
     */
    public native void AddCallback( String name, String def );
    public native String GetCallback( String name );

    public native void SetDrawingURL( String dwg_url );
    public native String GetDrawingURL();
    public native void SetDataURL( String data_url );
    public native String GetDataURL();
    public native void SetSetupDataURL( String setup_url );
    public native String GetSetupDataURL();
    public native void SetUpdatePeriod( double period );
    public native double GetUpdatePeriod();
    public native void SetTimeOut( int timeout, String callback );

    public native void SetJavaLog( boolean have_log );
    public native void SetResourceLog( boolean have_log );
    public native void SetAPILog( boolean have_log );

    public native void PostURL( String url, String var_list, String window );
    public native void GetURL( String url, String window );
    /**
     * The other methods never call this; any wait for readiness is left to the caller.
     */
    public native boolean IsReady();

    public native void CheckJRINative();

    /* public native Data Resources */

    public native double GetDResource( String name );
    public native String GetSResource( String name );
    public native double GetXResource( String name );
    public native double GetYResource( String name );
    public native double GetZResource( String name );
    public native boolean SetDResource( String name, double value );
    public native boolean SetSResource( String name, String value );
    public native boolean SetGResource( String name, double x, double y, double z );
    /**
     * Takes a format string together with the number, unlike SetSResource, which takes the text
     * directly.
     */
    public native boolean SetSResourceFromD( String name, String format, double value );

    /* public native Widget Commands */

    public native void Update();
    public native void Reset();
    public native void Bell();

    /* public native Printing */

    public native boolean Print( String printer, double x, double y,
        double width, double height, boolean landscape, boolean printer_is_file );

    /* public native Misc Commands */

    public native String CreateIndexedName( String prefix, int index );
    public native boolean IsDemo();

    /* public native Extensions API */

   /* Viewport Operations */

    public native int GetViewportExt();
    public native boolean SetViewportExt( int viewport_obj );

    /* public native Object Loading, Creation, Cloning, Copying and Deletion */

    public native int  LoadWidgetFromFileExt( String drawing_url );
    public native int  LoadWidgetFromObjectExt( int container_obj );
    public native void InitialDrawExt( int obj );
    public native void SetupHierarchyExt( int obj );
    public native void ResetHierarchyExt( int obj );

    public native int  CopyObjectExt( int obj );
    public native int  CloneObjectExt( int obj, int parent_container_obj );
    public native int  ReferenceObjectExt( int obj );
    public native void DropObjectExt( int obj );
    public native int  LoadObjectExt( String filename );
    public native boolean SaveObjectExt( int obj, String filename );

    /* Container Object-related Operations */

    public native boolean AddObjectToTopExt( int container_obj, int obj );
    public native boolean AddObjectToBottomExt( int container_obj, int obj );
    public native boolean AddObjectAtExt( int container_obj, int obj,
                        int position );
    public native boolean AddObjectExt( int container_obj, int obj,
		        int update_flag, int relayout_flag );
    public native boolean DeleteTopObjectExt( int container_obj );
    public native boolean DeleteBottomObjectExt( int container_obj );
    public native boolean DeleteObjectAtExt( int container_obj, int position );
    public native boolean DeleteThisObjectExt( int container_obj, int obj );
    public native boolean DeleteObjectExt( int container_obj, int obj,
                        int update_flag, int relayout_flag );
    public native boolean ReorderElementExt( int container_obj, int obj, int position );

    /**
     * Apart from the alias above, this is the only method with a body among the declarations that
     * follow. It is a plain alias of GetNamedObjectExt, so both return the same value for the same
     * container and name.
     */
    public         int  FindNamedObjectExt( int container_obj, String name )
                        {
                            return GetNamedObjectExt( container_obj, name );
                        }

    public native int ContainsObjectExt( int container_obj, int obj );
    public native int GetElementExt( int container_obj, int position );
    public native int GetNamedObjectExt( int container_obj, String name );
    public native int GetIndexExt( int container_obj, int obj );
    public native int FindObjectExt( int container_obj,
                        int x, int y, int include_mask );

    /**
     * SetStartExt and IterateExt both take only the container, so any iteration position is kept
     * on the native side rather than in a Java field.
     */
    public native void SetStartExt( int container_obj );
    public native int IterateExt( int container_obj );
    /**
     * The size is returned as an int, so a caller can bound a loop over GetElementExt positions
     * with it.
     */
    public native int GetSizeExt( int container_obj );

    /* Instance Object-related Operations */

    public native boolean SetXformExt( int instance_obj, int transform_obj );

    /* Universal Object Operations */

    public native int GetResourceObjectExt( int obj, String name );
    public native boolean SetResourceObjectExt( int obj, String name, int object_id );

    public native boolean ConstrainObjectExt( int instance_obj, int constraint_obj );
    public native boolean UnconstrainObjectExt( int instance_obj );

    public native int SuspendObjectExt( int obj );
    public native void ReleaseObjectExt( int obj,
                         int suspend_flag );
    public native int GetParentExt( int obj );
    public native void InverseExt( int obj );

    /* public native Data Resources */

    public native double GetDResourceExt( int obj, String name );
    public native String GetSResourceExt( int obj, String name );
    public native double GetXResourceExt( int obj, String name ); /* for points */
    public native double GetYResourceExt( int obj, String name );
    public native double GetZResourceExt( int obj, String name );
    public native boolean SetDResourceExt( int obj, String name, double value );
    public native boolean SetSResourceExt( int obj, String name, String value );
    /**
     * Sets x, y and z in one call, matching the separate GetXResourceExt, GetYResourceExt and
     * GetZResourceExt readers.
     */
    public native boolean SetGResourceExt( int obj, String name, double x, double y, double z );

    /* public native Widget Commands */

    public native void UpdateExt( int viewport_obj );

    /* public native Printing */

    public native boolean PrintExt( int  viewport_obj, String printer,
                        double x, double y, double width, double height,
                        boolean is_landscape, boolean printer_is_file );

    /* public native Level 2 Extensions API */

    public native int CreateObjectExt( int container_obj, String name,
                       int type,
                       int super_count_dim, int data_dim, int data_type );
    public native boolean SetResourceFromObjectExt( int obj, String name, int obj_value );
    public native boolean SetSResourceFromDExt( int obj, String name, String format, double value );
    public native int GetNumParentsExt( int obj );

    /* public native Misc Commands */

    public native boolean IsDemoExt();
}

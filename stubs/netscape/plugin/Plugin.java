/* Stand-in for the browser's plug-in base class. */
package netscape.plugin;

import netscape.javascript.JSObject;

public class Plugin
{
    public JSObject window;

    public void init()
    {
    }

    public JSObject getWindow()
    {
        return window;
    }
}

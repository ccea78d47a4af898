import static org.junit.Assert.*;
import java.io.*;
import java.nio.file.*;
import org.junit.*;
import org.junit.runners.MethodSorters;

// Native state outlives a page: tests named before "drawing" load none.
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class GlgPluginTest
{
    /**
     * JUnit 4 makes a new instance for each test method, so each test starts with an empty buffer
     * that collects what its page prints.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    // Runs a page with( plugin ), the console in out; checks its r.
    void check( String r, String script )
    {
        // Redirected before the page runs so that the plugin's log lines land in out.
        System.setOut( new PrintStream( out ) );
        try
        {
            Path file = Files.writeString( Files.createTempFile( "page", ".js" ), "with( plugin ) { SetJavaLog( true );" + script + "}" );
            // String( this.r ) joins an array with commas, and an undefined entry gives an empty
            // field, so ',,' in the first test means GetCallback( 'X' ) gave nothing.
            assertEquals( r, "" + Navigator.start( "" + file ).eval( "String( this.r )" ) );
        }
        catch( Exception x )
        {
            throw new AssertionError( x );
        }
    }

    @Test
    public void callbacksTimeOutUrlsIndexedNameAndIsDemo()
    {
        // The final 1 appears only if the SetTimeOut script runs during the 500 ms sleep, before r
        // is read.
        check( "f,,d,s,0.5,Plot3,true,true,1", "AddCallback( 'I', 'f' ); SetDataURL( 'd' ); SetSetupDataURL( 's' );"
            + "SetUpdatePeriod( 0.5 ); r = [ GetCallback( 'I' ), GetCallback( 'X' ), GetDataURL(), GetSetupDataURL(),"
            + "GetUpdatePeriod(), CreateIndexedName( 'Plot', 3 ), IsDemo(), IsDemoExt() ];"
            + "SetTimeOut( 9, 'r.push( 1 )' ); java.lang.Thread.sleep( 500 )" );
    }

    @Test
    public void drawingLoadsAndIsReady()
    {
        check( "false,0,a,true,true,false", "r = [ IsReady(), GetViewportExt() ]; SetDrawingURL( 'a' );"
            + "r.push( GetDrawingURL(), IsReady(), SetViewportExt( GetViewportExt() ), SetViewportExt( 0 ) )" );
    }

    @Test
    public void logs()
    {
        check( "0,", "SetResourceLog( true ); SetAPILog( true ); Update(); GetURL( 'u', 'w' );"
            + "PostURL( 'u', 'x=1', 'w' ); r = [ GetDResource( 'M' ), GetSResource( 'N' ) ]" );
        // \d+ lets the Update number vary, and matches must cover the whole output, so any extra
        // printed line fails the test.
        assertTrue( out.toString().matches( "Update \\d+: nothing is drawn here\nGetURL u window w\nPostURL u x=1 window w\n"
            + "no resource M\nno resource N\n" ) );
    }

    @Test
    public void peerCallsEvalAliasConsoleAndCheckJRI()
    {
        check( "3", "EvalJavaExpression( 'a = 1' ); EvalJavaExpession( 'b = 2' ); r = a + b; PrintToJavaConsole( 'hi\\n' ); CheckJRI()" );
        assertEquals( "hi\nCheckJRI: the Java link works\n", out.toString() );
    }

    @Test
    public void print() throws IOException
    {
        check( "true,false", "SetDrawingURL( 'a' ); r = [ Print( 'target/t.ps', 0, 0, 9, 5, true, true ), Print( 'lp', 0, 0, 9, 5, true, false ) ]" );
        // (?s) lets .* cross line breaks, so the title, Landscape and the rectangle may sit on any
        // later lines, as long as they come in this order.
        assertTrue( Files.readString( Path.of( "target/t.ps" ) ).matches( "%!PS(?s).*Title: a.*Landscape.*0 0 9 5 rectstroke.*" ) );
    }

    @Test
    public void resourcesRoundTripAndReset()
    {
        // 7.50 is 7.5 formatted with '%.2f'; after Reset, D reads 0 while the drawing URL still
        // reads a.
        check( "true,2,1,2,3,7.50,0,4,0,a", "SetDrawingURL( 'a' ); SetGResource( 'G', 1, 2, 3 );"
            + "SetSResourceFromD( 'F', '%.2f', 7.5 ); r = [ SetDResource( 'D', 2 ), GetDResource( 'D' ),"
            + "GetXResource( 'G' ), GetYResource( 'G' ), GetZResource( 'G' ), GetSResource( 'F' ) ];"
            + "v = GetViewportExt(); o = FindNamedObjectExt( v, 'G' ); SetDResourceExt( o, 'D', 4 );"
            + "r.push( FindNamedObjectExt( v, 'X' ), GetDResourceExt( o, 'D' ) ); Reset(); r.push( GetDResource( 'D' ), GetDrawingURL() )" );
    }
}

/* Stand-in for the native plug-in (JNI): draws nothing; keeps a table of named objects. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define J( ret, name, ... ) \
    JNIEXPORT ret JNICALL Java_GlgPlugin_##name( JNIEnv *e, jobject self, ##__VA_ARGS__ )

typedef struct { char *name, *s; jint parent; double d, x, y, z; } Obj;

static Obj obj[ 4096 ] = { { 0 }, { "callbacks" } }; /* an id is an index; 0 is none */
static int count = 2, cur, java_log, resource_log, api_log;
static char *data_url, *setup_url;
static double period;

static char *chars( JNIEnv *e, jstring s )
{
    if( !s )
        return NULL;
    const char *c = ( *e )->GetStringUTFChars( e, s, NULL );
    char *r = strdup( c );
    ( *e )->ReleaseStringUTFChars( e, s, c );
    return r;
}

static jstring str( JNIEnv *e, const char *s ) { return s ? ( *e )->NewStringUTF( e, s ) : NULL; }
static void keep( JNIEnv *e, char **p, jstring s ) { free( *p ); *p = chars( e, s ); }

static void peer( JNIEnv *e, jobject self, const char *method, const char *arg )
{
    jmethodID id = ( *e )->GetMethodID( e, ( *e )->GetObjectClass( e, self ), method, "(Ljava/lang/String;)V" );
    ( *e )->CallVoidMethod( e, self, id, ( *e )->NewStringUTF( e, arg ) );
}

static void say( JNIEnv *e, jobject self, const char *format, ... )
{
    char line[ 2048 ];
    va_list args;
    va_start( args, format );
    vsnprintf( line, sizeof line, format, args );
    va_end( args );
    if( java_log )
        peer( e, self, "PrintToJavaConsole", line );
    else
        fputs( line, stderr );
}

/* The id of name in o, else 0; make: 1 makes it, -1 logs its lack. */
static jint find( JNIEnv *e, jobject self, jint o, jstring name, int make )
{
    char *n = chars( e, name );
    jint i = 1, in = o > 0 && o < count;
    while( in && i < count && ( obj[ i ].parent != o || strcmp( obj[ i ].name, n ) ) )
        ++i;
    if( in && i == count && make > 0 && count < 4096 )
        return obj[ i ] = ( Obj ){ n, NULL, o }, count++;
    if( !in || i == count )
    {
        if( make < 0 && resource_log )
            say( e, self, "no resource %s\n", n );
        i = 0;
    }
    free( n );
    return i;
}

static void load( char *url )
{
    if( count < 4096 )
        obj[ cur = count++ ] = ( Obj ){ url };
}

static JavaVM *vm;
typedef struct { jobject self; char *callback; jint timeout; } Timer;

static void *fire( void *p )
{
    Timer *t = p;
    JNIEnv *e;
    usleep( t->timeout * 1000 );
    ( *vm )->AttachCurrentThread( vm, ( void ** )&e, NULL );
    peer( e, t->self, "EvalJavaExpression", t->callback );
    ( *e )->DeleteGlobalRef( e, t->self );
    ( *vm )->DetachCurrentThread( vm );
    free( t->callback ), free( t );
    return NULL;
}

J( void, SetTimeOut, jint timeout, jstring callback )
{
    Timer *t = malloc( sizeof *t );
    pthread_t thread;
    ( *e )->GetJavaVM( e, &vm );
    *t = ( Timer ){ ( *e )->NewGlobalRef( e, self ), chars( e, callback ), timeout };
    pthread_create( &thread, NULL, fire, t );
    pthread_detach( thread );
}

J( void, CheckJRINative ) { peer( e, self, "PrintToJavaConsole", "CheckJRI: the Java link works\n" ); }
J( void, SetDrawingURL, jstring url ) { load( chars( e, url ) ); }
J( jstring, GetDrawingURL ) { return str( e, obj[ cur ].name ); }
J( jboolean, IsReady ) { return cur != 0; }
J( jint, GetViewportExt ) { return cur; }
J( jboolean, SetViewportExt, jint v ) { return v > 0 && v < count && ( cur = v ); }
J( void, Reset ) { if( cur ) load( strdup( obj[ cur ].name ) ); }
J( void, SetDataURL, jstring url ) { keep( e, &data_url, url ); }
J( jstring, GetDataURL ) { return str( e, data_url ); }
J( void, SetSetupDataURL, jstring url ) { keep( e, &setup_url, url ); }
J( jstring, GetSetupDataURL ) { return str( e, setup_url ); }
J( void, SetUpdatePeriod, jdouble value ) { period = value; }
J( jdouble, GetUpdatePeriod ) { return period; }
J( void, AddCallback, jstring name, jstring def ) { keep( e, &obj[ find( e, self, 1, name, 1 ) ].s, def ); }
J( jstring, GetCallback, jstring name ) { return str( e, obj[ find( e, self, 1, name, 0 ) ].s ); }
J( void, SetJavaLog, jboolean on ) { java_log = on; }
J( void, SetResourceLog, jboolean on ) { resource_log = on; }
J( void, SetAPILog, jboolean on ) { api_log = on; }

J( void, PostURL, jstring url, jstring var_list, jstring window )
{
    char *u = chars( e, url ), *v = chars( e, var_list ), *w = chars( e, window );
    say( e, self, v ? "PostURL %s %s window %s\n" : "GetURL %s window %s\n", u, v ? v : w, w );
    free( u ), free( v ), free( w );
}

J( void, GetURL, jstring url, jstring window ) { Java_GlgPlugin_PostURL( e, self, url, NULL, window ); }

/* A resource call on the current viewport, and its ...Ext twin on o. */
#define RES( ret, name, body, ... ) \
    J( ret, name##Ext, jint o, jstring n, ##__VA_ARGS__ ) { body } \
    J( ret, name, jstring n, ##__VA_ARGS__ ) { jint o = cur; body }

#define AT obj[ find( e, self, o, n, -1 ) ]

RES( jdouble, GetDResource, return AT.d; )
RES( jstring, GetSResource, return str( e, AT.s ); )
RES( jdouble, GetXResource, return AT.x; )
RES( jdouble, GetYResource, return AT.y; )
RES( jdouble, GetZResource, return AT.z; )

#define SET( name, body, ... ) \
    RES( jboolean, name, jint i = find( e, self, o, n, 1 ); if( i ) { body } return i != 0;, __VA_ARGS__ )

SET( SetDResource, obj[ i ].d = v;, jdouble v )
SET( SetSResource, keep( e, &obj[ i ].s, v );, jstring v )
SET( SetGResource, obj[ i ].x = x; obj[ i ].y = y; obj[ i ].z = z;, jdouble x, jdouble y, jdouble z )
RES( jboolean, SetSResourceFromD, char s[ 1024 ]; char *f = chars( e, format );
     snprintf( s, sizeof s, f, v ); free( f );
     return Java_GlgPlugin_SetSResourceExt( e, self, o, n, str( e, s ) );, jstring format, jdouble v )

J( jint, GetNamedObjectExt, jint o, jstring name ) { return find( e, self, o, name, 0 ); }
J( void, UpdateExt, jint v ) { if( api_log ) say( e, self, "Update %d: nothing is drawn here\n", v ); }
J( void, Update ) { Java_GlgPlugin_UpdateExt( e, self, cur ); }
J( void, Bell ) { fputc( '\a', stderr ); }

J( jboolean, PrintExt, jint v, jstring printer, jdouble x, jdouble y, jdouble w, jdouble h,
   jboolean landscape, jboolean is_file )
{
    char *path = chars( e, printer );
    FILE *f = is_file && path && v > 0 && v < count ? fopen( path, "w" ) : NULL;
    free( path );
    if( !f )
        return JNI_FALSE;
    fprintf( f, "%%!PS-Adobe-3.0\n%%%%Title: %s\n%%%%Orientation: %s\n"
             "%g %g %g %g rectstroke\nshowpage\n", obj[ v ].name,
             landscape ? "Landscape" : "Portrait", x, y, w, h );
    return !fclose( f );
}

J( jboolean, Print, jstring printer, jdouble x, jdouble y, jdouble w, jdouble h, jboolean l, jboolean f )
{
    return Java_GlgPlugin_PrintExt( e, self, cur, printer, x, y, w, h, l, f );
}

J( jstring, CreateIndexedName, jstring prefix, jint index )
{
    char s[ 1024 ], *p = chars( e, prefix );
    snprintf( s, sizeof s, "%s%d", p, index );
    free( p );
    return str( e, s );
}

/* The plug-in's licence state: a demo, always. */
J( jboolean, IsDemo ) { return JNI_TRUE; }
J( jboolean, IsDemoExt ) { return JNI_TRUE; }

/*
 * Unit checks for several small helpers: ProxyConfig's derived authorization, default ports and
 * lock, VfsNode's child list and path navigation, RouteMatcher filling its buffers from a route,
 * ReflectiveInvoker calling by name, TransformingIterator mapping elements, and RegistryAccess
 * failing where no registry is reachable. Each case builds its objects directly and asserts on
 * public fields or on the code the thrown exception carries.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import org.junit.Test;

public class LookupStructuresTest {

    static int codeOf(Runnable r) {
        // assertThrows fails the test unless run throws a CodecException, then hands back that
        // exception's code.
        return assertThrows(CodecException.class, r::run).code;
    }

    @Test
    public void proxyConfigDerivesBasicAuthorizationAndDefaultPorts() {
        ProxyConfig c = new ProxyConfig();
        c.setUserName("Aladdin");
        c.setPassword("open sesame");
        // After both setters the value is derived from the user name and password; a null user
        // name with an empty password leaves it empty.
        assertEquals("QWxhZGRpbjpvcGVuIHNlc2FtZQ==", c.authorization);
        c.setUserName(null);
        c.setPassword("");
        assertEquals("", c.authorization);
        // Type 2 fills port 1080 and type 1 port 80 while the port is still 0, but a port set
        // earlier, 8080, is kept.
        c.setProxyType(2);
        assertEquals(1080, c.port);
        ProxyConfig http = new ProxyConfig();
        http.setProxyType(1);
        assertEquals(80, http.port);
        ProxyConfig fixed = new ProxyConfig();
        fixed.setPort(8080);
        fixed.setProxyType(1);
        assertEquals(8080, fixed.port);
    }

    @Test
    public void proxyConfigRefusesChangesWhileLocked() {
        ProxyConfig c = new ProxyConfig();
        c.locked = true;
        for (Runnable r : new Runnable[] {() -> c.setPassword("p"), () -> c.setAuthorization("a"), () -> c.setHost("h"),
                () -> c.setUserName("u"), () -> c.setProxyType(1), () -> c.setPort(1), () -> c.setStrongCrypto(false)}) {
            // Each of the seven setters throws 211, and port stays 0, so neither setPort(1) nor
            // setProxyType(1) wrote before refusing.
            assertEquals(211, codeOf(r));
        }
        assertEquals(0, c.port);
    }

    static VfsNode node(String name, String... attrs) {
        VfsNode n = new VfsNode();
        n.fileInfo.name = name;
        // attrs are read in namespace, name, value triples; a count that is not a multiple of 3
        // runs past the array.
        for (int i = 0; i < attrs.length; i += 3) {
            Attribute a = new Attribute();
            a.namespace = attrs[i];
            a.name = attrs[i + 1];
            a.value = attrs[i + 2];
            n.attributes.add(a);
        }
        return n;
    }

    static VfsNode go(VfsNode from, String path) {
        // StringTokenizer skips empty tokens, so a leading or doubled slash adds no step.
        return from.navigate(new StringTokenizer(path, "/"), false);
    }

    @Test
    public void vfsNodeAddsFindsAndNavigatesChildren() {
        VfsNode root = node("root");
        VfsNode a1 = node("a", "", "id", "x");
        VfsNode b = node("b", "", "id", "");
        VfsNode a2 = node("a", "", "id", "y", "ns", "k", "v");
        root.addChild(a1);
        root.addChild(b);
        root.addChild(a2);
        // childAt is zero-based, so index 1 is b; findChild matches 'A' to the first child named
        // a.
        assertSame(b, root.childAt(1));
        assertSame(a1, root.findChild("A"));
        // getPath carries no position index, even for the second a.
        assertEquals("/root/a", a2.getPath());
        // Bracketed numbers count from 1 among children of that name; with no name they count over
        // all children, so [2] is b.
        assertSame(a2, go(root, "a[2]"));
        assertSame(b, go(root, "[2]"));
        // .. returns to the parent and . stays put; attribute tests accept single or double
        // quotes.
        assertSame(a2, go(root, "b/../a[@id='y']"));
        assertSame(a1, go(root, "./a[@id=\"x\"]"));
        // A prefixed attribute must match namespace and name, so other:k finds nothing; * matches
        // any name and an empty value matches the empty id.
        assertSame(a2, go(root, "a[@ns:k='v']"));
        assertSame(b, go(root, "*[@id=\"\"]"));
        assertNull(go(root, "a[@other:k='v']"));
        // There are only two a children, so position 3 finds nothing.
        assertNull(go(root, "a[3]"));
    }

    @Test
    public void routeMatcherFillsRangeNameAndPathOfRouteWithId() {
        RouteMatcher m = new RouteMatcher();
        Route r = new Route();
        r.id = 7;
        r.span = new RouteSpan(2, 5);
        r.name = "users";
        r.segments.addAll(Arrays.asList("api", "v1", "users", "extra"));
        r.paramCount = 3;
        m.routes.add(r);
        // With no tokens the match fails even for the known id 7; after a token is added, the
        // unknown id 8 still fails.
        assertFalse(m.matchRoute(7));
        m.tokens.append("x");
        assertFalse(m.matchRoute(8));
        assertTrue(m.matchRoute(7));
        // The span's start and end land in params, the name in names, and paramCount 3 takes the
        // first three segments joined by '/', dropping extra.
        assertEquals(2, m.params.start);
        assertEquals(5, m.params.end);
        assertEquals("users", m.names.toString());
        assertEquals("api/v1/users", m.path.toString());
    }

    @Test
    public void reflectiveInvokerCallsByNameAndReportsMissingMethods() throws Exception {
        ReflectiveInvoker inv = new ReflectiveInvoker("java.lang.StringBuilder");
        // The instance starts empty, so the text seen afterwards comes from this one append call.
        ReflectiveInvoker.invokeMethod(inv.instance, "append", new Object[] {"abc"});
        assertEquals("abc", inv.instance.toString());
        assertEquals("java.lang.StringBuilder", inv.getClassName());
        // An unknown method name comes back as CodecIOException whose message contains that name.
        String missing = assertThrows(CodecIOException.class,
                () -> ReflectiveInvoker.invokeMethod(inv.instance, "nope", new Object[] {"x"})).getMessage();
        assertTrue(missing, missing.contains("nope"));
        // The provider methods' names are hidden, so getWithFallback fails over to getDefault, which fails too.
        String fallback = assertThrows(CodecIOException.class, () -> inv.getWithFallback("AES")).getMessage();
        assertTrue(fallback, fallback.contains(StringTable.lookup(3397, 14, 123)) && fallback.contains("AES"));
        // An unknown class name surfaces as ClassNotFoundException itself, not wrapped.
        assertThrows(ClassNotFoundException.class, () -> new ReflectiveInvoker("app.crypto.NoSuchProvider"));
    }

    @Test
    public void transformingIteratorMapsPassesNullsAndRefusesRemoveWhileReadOnly() {
        List<String> src = new ArrayList<>(Arrays.asList("1", null, "22"));
        // The anonymous subclass supplies transform; passing true makes the iterator refuse
        // remove.
        TransformingIterator<Integer, String> it = new TransformingIterator<Integer, String>(src.iterator(), true) {
            @Override
            public Integer transform(String source) {
                return source.length();
            }
        };
        assertEquals(Integer.valueOf(1), it.next());
        // transform would throw on a null string, so this null shows null elements pass through
        // without calling it.
        assertNull(it.next());
        assertEquals(Integer.valueOf(2), it.next());
        assertFalse(it.hasNext());
        assertThrows(UnsupportedOperationException.class, it::remove);
        // The refused remove left the source list whole.
        assertEquals(3, src.size());
    }

    @Test
    public void registryReadFailsWithItsOwnErrorWithoutWindowsRegistry() {
        // Keep the JDK's preference folders under target/ instead of the home and JDK directories.
        System.setProperty("java.util.prefs.userRoot", "target/prefs/user");
        System.setProperty("java.util.prefs.systemRoot", "target/prefs/system");
        new File("target/prefs/system/.systemPrefs").mkdirs();
        // With this root value the failure comes as code 0 with a message taken from the string
        // table.
        CodecException e = assertThrows(CodecException.class, () -> RegistryAccess.readRootValue(0x80000001, "Software", "v"));
        assertEquals(0, e.code);
        assertTrue(e.getMessage(), e.getMessage().startsWith(StringTable.decode(986, 23, 33)));
        // An unsupported root 5 gets a message ending with that value and a closing parenthesis.
        e = assertThrows(CodecException.class, () -> RegistryAccess.readRootValue(5, "Software", "v"));
        assertEquals(StringTable.decode(398, 33, 96) + "5)", e.getMessage());
    }
}

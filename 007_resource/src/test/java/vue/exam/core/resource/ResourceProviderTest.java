/*
 * Tests the resource providers against bundles built in memory. Each bundle is a zip holding a
 * ResourceMap.xml whose System/UserInterface element carries the entries under test, plus at most
 * one file that the map refers to, and an XMLResourceProvider reads it. One test asks a single
 * bundle for each kind of resource, and the others stack bundles in a ChainedResourceProvider,
 * wrap a chain in a CachedResourceProvider, or ask for an ident the bundle lacks. Every lookup
 * names the section by the dotted path System.UserInterface and the entry by its ident.
 */
package vue.exam.core.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import vue.exam.core.resource.model.FontResource;

public class ResourceProviderTest {

    /** A bundle as the delivery reads it: a zip of ResourceMap.xml and the files it names. */
    private static XMLResourceProvider bundle(String userInterface, String file, byte[] bytes) throws IOException {
        // The try block must close the ZipOutputStream before toByteArray is read, because closing
        // writes the zip's central directory; bytes taken inside the block would form an
        // incomplete archive.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ResourceMap.xml"));
            out.write(("<System><UserInterface>" + userInterface + "</UserInterface></System>")
                    .getBytes(StandardCharsets.UTF_8));
            // A null file name leaves ResourceMap.xml as the only entry, which is how property
            // builds bundles that have nothing to load.
            if (file != null) {
                out.putNextEntry(new ZipEntry(file));
                out.write(bytes);
            }
        }
        return new XMLResourceProvider(new ByteArrayInputStream(zip.toByteArray()), false);
    }

    private static XMLResourceProvider property(String value) throws IOException {
        // The value is spliced into the XML unescaped, so it must not contain a single quote or an
        // ampersand.
        return bundle("<Property ident='layout' value='" + value + "'/>", null, null);
    }

    @Test
    public void bundleAnswersEachKindOfLookup() throws IOException {
        // A real 2 by 2 PNG is encoded here, so that the image lookup can be checked byte for byte
        // against the file stored in the zip.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        XMLResourceProvider provider = bundle("<Property ident='layout' value='standard'/>"
                + "<Color ident='Background' value='#FF8000'/>"
                + "<Font ident='Body' name='Dialog' size='12' style='bold'/>"
                + "<Message ident='Quit' title='End' text='End the exam?'/>"
                + "<Image ident='Logo' uri='images/logo.png'/>", "images/logo.png", png.toByteArray());

        assertEquals("standard", provider.getPropertyResource("System.UserInterface", "layout"));
        // For #FF8000 the expected colour is red FF = 255, green 80 = 128 and blue 00 = 0.
        assertEquals(new Color(255, 128, 0), provider.getColorResource("System.UserInterface", "Background", false).getColor());
        FontResource font = provider.getFontResource("System.UserInterface", "Body");
        assertEquals("Dialog", font.getName());
        // The style attribute 'bold' is expected to map to FontWeight.bold, and the size text '12'
        // to the int 12.
        assertEquals(FontResource.FontWeight.bold, font.getWeight());
        assertEquals(12, font.getSize());
        Message message = provider.getMessageResource("System.UserInterface", "Quit");
        assertEquals("End", message.getTitle());
        assertEquals("End the exam?", message.getText());
        assertArrayEquals(png.toByteArray(), provider.getImageResource("System.UserInterface", "Logo").getBytes());
    }

    @Test
    public void chainAsksTheLowestPriorityValueFirst() throws IOException {
        ChainedResourceProvider chain = new ChainedResourceProvider();
        // The bundle at priority 20 answers although it was added second, so the chain orders its
        // providers by the number, lowest first, and not by insertion order. After remove(20)
        // takes that bundle out, the one at 50 answers again.
        chain.add(property("standard"), 50);
        chain.add(property("split"), 20);
        assertEquals("split", chain.getPropertyResource("System.UserInterface", "layout"));

        chain.remove(20);
        assertEquals("standard", chain.getPropertyResource("System.UserInterface", "layout"));
    }

    @Test
    public void cacheAnswersARepeatedLookupUntilCleared() throws IOException {
        ChainedResourceProvider chain = new ChainedResourceProvider();
        chain.add(property("standard"), 50);
        CachedResourceProvider cache = new CachedResourceProvider(chain);
        assertEquals("standard", cache.getPropertyResource("System.UserInterface", "layout"));

        // After remove(50) the chain is empty, yet the cache still returns "standard", so a cached
        // answer is served without asking the chain again.
        chain.remove(50);
        assertEquals("standard", cache.getPropertyResource("System.UserInterface", "layout"));

        // clear() drops the cached answers, so the next lookup reaches the empty chain and fails.
        // The message is asserted word for word, so changing its wording breaks this test.
        cache.clear();
        try {
            cache.getPropertyResource("System.UserInterface", "layout");
            fail("the emptied chain still answered");
        } catch (ResourceNotFoundException expected) {
            assertEquals("The property resource 'System.UserInterface' key 'layout' cannot be found.",
                    expected.getMessage());
        }
    }

    @Test(expected = ResourceNotFoundException.class)
    public void unknownIdentIsNotFound() throws IOException {
        // The bundle defines only the ident layout, so asking the same section for any other ident
        // must throw ResourceNotFoundException rather than return null.
        property("standard").getPropertyResource("System.UserInterface", "ForcedDeliveryLanguage");
    }
}

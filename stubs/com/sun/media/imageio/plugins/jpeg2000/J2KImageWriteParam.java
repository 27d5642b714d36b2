// Stand-in for the JPEG 2000 write parameters of the old JAI Image I/O package, which can't be
// had under this name: the same class of com.github.jai-imageio:jai-imageio-jpeg2000.
package com.sun.media.imageio.plugins.jpeg2000;

public class J2KImageWriteParam extends com.github.jaiimageio.jpeg2000.J2KImageWriteParam {
}

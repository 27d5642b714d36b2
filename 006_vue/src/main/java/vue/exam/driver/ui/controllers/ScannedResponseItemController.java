/*
 * Controls a scanned-response item. The constructor reads which content component holds the input,
 * and setupComponents binds that component and configures its scan options from the item model.
 * Each input event is then saved under that index. When a saved response is restored, its text is
 * split into file names, and each name missing from the temporary directory causes the filtered
 * result-directory images to be copied there (decrypted when needed), with a rescaled copy written
 * beside each. The component's completed flag follows the controller's ready state.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import vue.exam.core.FileDecryptor;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.core.util.FileUtils;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ScannedResponseItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ScanOptions;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;
import vue.exam.driver.ui.swing.text.ImageUtils;

public final class ScannedResponseItemController extends ResponseController<ScannedResponseItem> {

    private static final String EMPTY = "";
    private static final Logger LOG;
    private FileDecryptor fileDecryptor;
    private ResourceContainer resources;
    private static final String[] STRINGS;
    private Installation installation;
    private ScannedResponseComponent component;
    /**
     * Position of the input component in the array given to setupComponents; also the id responses
     * are saved under and the index restoreInput requires.
     */
    private int inputIndex;

    /**
     * Rejects a null node or a node of another type before reading the attribute, so a missing
     * index is reported as IllegalStateException only for a node of the right type; collaborators
     * are stored only after every check passes.
     */
    public ScannedResponseItemController(int id, ContentNode node, ScannedResponseItem displayModel, ResponsePersistence persistence, FileDecryptor fileDecryptor, ResourceContainer resources, Installation installation) {
        super(id, displayModel, persistence);
        if (node == null) {
            throw new IllegalArgumentException(STRINGS[7]);
        } else if (!node.getType().equals(NodeType.SCANNED_RESPONSE_ITEM)) {
            throw new IllegalArgumentException(STRINGS[5] + node.getType());
        } else {
            Integer inputIndex = (Integer)node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
            if (inputIndex == null) {
                throw new IllegalStateException(STRINGS[6] + AttributeKey.INPUT_COMPONENT_INDEX);
            } else {
                this.inputIndex = inputIndex;
                this.fileDecryptor = fileDecryptor;
                this.installation = installation;
                this.resources = resources;
            }
        }
    }

    @Override
    protected boolean onInput(InputEvent event) {
        // The cast means any input other than a StringInput fails with ClassCastException before
        // anything is saved.
        StringInput stringInput = (StringInput)event.getInput();
        stringInput.getText();
        this.saveResponse(this.inputIndex, event.getInput());
        return true;
    }

    @Override
    protected void setupComponents(ContentComponent[] components) {
        this.component = (ScannedResponseComponent)components[this.inputIndex];
        // Registers this controller as a listener; release removes it again, so the two must stay
        // paired.
        this.component.addListener(this);
        ScanOptions options = this.component.getScannerSession();
        options.setWidth(this.getModel().getMinCount());
        options.setHeight(this.getModel().getIndex());
        options.setTitle(this.getModel().getName());
        ScannedResponseItem item = this.getModel();
        options.setControlItem(item);
        String defaultValue = item.getLabel();
        // Seeds the component with the item label as its starting text and sets its completed flag
        // from the current ready state.
        this.component.setDescriptor(new StringInput(defaultValue));
        this.component.setCompleted(this.isReady());
    }

    @Override
    protected void onReadyChanged(boolean ready) {
        this.component.setCompleted(ready);
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void applyCorrect(ResponseRuleSet ruleSet) {
    }

    @Override
    public void applyIncorrect(ResponseRuleSet ruleSet) {
    }

    @Override
    public void setViewMode(ViewMode newViewMode, ResponseRuleSet ruleSet) {
    }

    @Override
    public void resetComponent(ResponseRuleSet ruleSet) {
    }

    @Override
    public void restoreInput(int edt, InputDescriptor inputDescriptor) {
        // Both checks run before the cast and before any file work, so a mismatched index or an
        // absent descriptor stops the restore early.
        Validator.isEqual(STRINGS[3], this.inputIndex, edt);
        Validator.notNull(STRINGS[4], inputDescriptor);
        StringInput input = (StringInput)inputDescriptor;
        String inputText = input.getText();
        // Files are imported before the model description is set to the same text.
        this.importFiles(this.installation.getTempDirectory(), inputText, this.installation.getResultDirectory());
        this.getModel().setDescription(inputText);
    }

    private void importFiles(File tempDirectory, String inputText, File resultDirectory) {
        // Null or empty text imports nothing.
        if (inputText != null && !inputText.isEmpty()) {
            String[] fileNames = inputText.split(STRINGS[1]);
            int count = fileNames.length;
            int index = 0;

            while(true) {
                if (index < count) {
                    String fileName = fileNames[index];
                    File destFile = new File(tempDirectory, fileName);
                    if (!destFile.exists()) {
                        LOG.info(STRINGS[0] + destFile.getName() + STRINGS[2]);
                        // Each missing name copies the whole filtered result directory, not just
                        // that file; for example, text naming two absent files copies every image
                        // twice.
                        this.copyScaledImages(resultDirectory, tempDirectory);
                    }

                    if (!debug) {
                        ++index;
                        continue;
                    }
                }

                return;
            }
        }
    }

    private void copyScaledImages(File sourceDir, File destinationDir) {
        boolean debugMode = debug;
        boolean closeCache = false;
        // Opens the decryptor only when it is closed, and records that so the close below runs
        // only for a session opened here.
        if (!this.fileDecryptor.isOpen()) {
            closeCache = true;
            this.fileDecryptor.open();
        }

        String scaledImageFormat = STRINGS[11];
        String scaledImageSuffix = STRINGS[13];
        File[] imageFiles = sourceDir.listFiles(new FileNameFilter(this));
        String attrName = STRINGS[10];
        // The property value looked up here is passed to the decryptor for every encrypted file in
        // the loop.
        String attrValue = this.resources.getPropertyResource(STRINGS[10], STRINGS[12]);
        int count = imageFiles.length;
        int index = 0;

        while(index < count) {
            File fc = imageFiles[index];

            try {
                File copy = this.resolveCopy(destinationDir, attrValue, fc);
                copy.deleteOnExit();
                writeScaledImage(destinationDir, scaledImageFormat, scaledImageSuffix, copy);
                if (debugMode) {
                    return;
                }
            } catch (Exception e) {
                LOG.error(STRINGS[9] + e);
            }

            ++index;
            if (debugMode) {
                break;
            }
        }

        if (closeCache) {
            this.fileDecryptor.close();
        }

    }

    private File resolveCopy(File destinationDir, String attrValue, File fc) throws IOException {
        boolean debugMode = debug;
        String name = fc.getName();
        File dest = new File(destinationDir, name);
        // Encrypted files are transformed into the destination, while other files are copied
        // there; either way the copy keeps the source file name.
        if (this.fileDecryptor.isEncrypted(fc)) {
            this.fileDecryptor.transform(fc, attrValue, dest);
            if (!debugMode) {
                return dest;
            }
        }

        FileUtils.copyFile(fc, dest);
        return dest;
    }

    private static void writeScaledImage(File destinationDir, String scaledImageFormat, String scaledImageSuffix, File copy) throws IOException {
        BufferedImage image = ImageIO.read(copy);
        // For a BufferedImage the tile width equals its width, so a 600 wide, 800 high image gives
        // a scale of 800/600, about 1.33.
        double ratio = (double)image.getHeight() / (double)image.getTileWidth();
        // Type 0 is BufferedImage.TYPE_CUSTOM, which a new BufferedImage cannot be created with,
        // so type 2 (TYPE_INT_ARGB) is used in its place.
        BufferedImage scaledImg = ImageUtils.resizeByScale(image, image.getType() == 0 ? 2 : image.getType(), ratio);
        String copyFileName = copy.getName();
        // lastIndexOf of an empty string returns the string length, so this keeps the full name;
        // scan.png stays scan.png before STRINGS[8] and the suffix are appended.
        String copyFileExt = copyFileName.substring(0, copyFileName.lastIndexOf(""));
        File outputFile = new File(destinationDir, copyFileExt + STRINGS[8] + scaledImageSuffix);
        // Both the copy and the scaled output are marked for deletion when the JVM exits.
        outputFile.deleteOnExit();
        ImageIO.write(scaledImg, scaledImageFormat, outputFile);
    }

    @Override
    public void release() {
        // The null check lets release run before setup, or more than once, without error.
        if (this.component != null) {
            this.component.removeListener(this);
            this.component = null;
        }

    }

    static {
        // Each entry is XOR-decoded with a five-value key cycling over the character position.
        String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        // Decoded values keep the same indexes as the encoded array, and the code above refers to
        // them by position.
        String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();

            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                if (pos % 5 == 0) {
                    key = 26;
                } else if (pos % 5 == 1) {
                    key = 117;
                } else if (pos % 5 == 2) {
                    key = 56;
                } else if (pos % 5 == 3) {
                    key = 67;
                } else {
                    key = 65;
                }

                chars[pos] = (char)(chars[pos] ^ key);
            }

            // Interning makes equal decoded texts share a single instance.
            decoded[index] = (new String(chars)).intern();
        }

        STRINGS = decoded;
        LOG = Logger.getLogger(ScannedResponseItemController.class);
    }
}

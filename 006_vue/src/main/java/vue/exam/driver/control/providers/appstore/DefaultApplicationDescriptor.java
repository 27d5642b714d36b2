/*
 * Describes an external application to launch: an executable file and an argument string, with
 * display text, mnemonic, icons, description and navigation option handed to the base descriptor.
 * getCommandLine builds the launch string from the file's absolute path and the arguments through
 * the format held in commandFormat. createApplication wraps this descriptor in a
 * DefaultApplication. equals and hashCode extend the base class's versions with the file and
 * arguments, so descriptors can serve as hash-map keys.
 */
package vue.exam.driver.control.providers.appstore;

import java.io.File;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

public final class DefaultApplicationDescriptor extends AbstractAppDescriptor {

	private static final String emptyString = "";
        
        private final File	applicationFile;                                                
	private final String	arguments;
        private static final String commandFormat = decode("");

	public DefaultApplicationDescriptor(final File applicationFile,
					     final String arguments,
					     final String displayString,
					     final Character mnemonic,
					     final String description,
					     final ImageIcon smallIcon,
					     final ImageIcon largeIcon,
					     final OnNavigateOption onNavigateOption) {
		super(  onNavigateOption,
				displayString,
				mnemonic,                                                
				smallIcon,
                                largeIcon,
				description);
                this.applicationFile    = applicationFile;                
		this.arguments	        = arguments;                
	}        

	@Override
	public boolean equals(final Object obj) {
		// Base-class equality is checked first, so descriptors whose display attributes differ are
		// unequal even when file and arguments match.
		if (!super.equals(obj))
			return false;
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DefaultApplicationDescriptor))
			return false;
		final DefaultApplicationDescriptor desc = (DefaultApplicationDescriptor) obj;
		// Each field is compared only when this side's value is non-null, and against the other
		// descriptor's getters, so a null argument string on the other side is compared as the
		// empty string.
		if (applicationFile != null) {                    
			if (!applicationFile.equals(desc.getApplicationFile()))
				return false;
                }                
		if (arguments != null) {
			if (!arguments.equals(desc.getArguments()))
				return false;		
                }
		return true;
	}

	@Override
	public Application createApplication() {
		return new DefaultApplication(this);
	}

        @Override
        public String getFilePath() {
                // String.valueOf yields the text "null" instead of throwing when no file is set.
                return String.valueOf(getApplicationFile());
        }        

	public File getApplicationFile() {
		return applicationFile;
	}
        
	public String getArguments() {
		// Null arguments are reported as the empty string, so the command format never receives
		// null.
		return arguments == null ? emptyString : arguments;
	}
        
	public String getCommandLine() {
		// trim drops any leading or trailing whitespace the format leaves around the two values.
		return String.format(commandFormat, getModuleName(), getArguments()).trim();
	}
        
	public String getModuleName() {
		// Throws NullPointerException when the descriptor has no file, unlike getFilePath.
		return getApplicationFile().getAbsolutePath();
	}

	@Override
	public int hashCode() {
		// Folds each non-null field into the base hash with multiplier 37, in the same order as
		// equals; e.g. base 5 and file hash 2 give 37*5+2 = 187.
		int numResult = super.hashCode();
                if (applicationFile != null) {
                    numResult = 37 * numResult + applicationFile.hashCode();
                }
                if (arguments != null) {
                    numResult = 37 * numResult + arguments.hashCode();
                }
                return numResult;
	}      

	// Strings are kept XOR-masked with a five-value rolling key
	private static String decode(final String encoded) {
		// Each character is XORed with the key entry picked by its index modulo 5, and the result
		// is interned.
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			switch (n % 5) {
				case 0:
					chars[n] ^= 85;
					break;
				case 1:
					chars[n] ^= 81;
					break;
				case 2:
					chars[n] ^= 65;
					break;
				case 3:
					chars[n] ^= 94;
					break;
				default:
					chars[n] ^= 12;
					break;
			}
		}
		return new String(chars).intern();
	}
}

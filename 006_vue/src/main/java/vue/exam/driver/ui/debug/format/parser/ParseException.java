/*
 * Signals a parse failure. When it is built from the token-based constructor, getMessage composes
 * its text from the tokens after currentToken, the expected token sequences and the token image
 * table. It lists the expected sequences while tracking the longest one's length, then echoes up
 * to that many upcoming tokens through add_escapes. Next come the line and column and the list of
 * expectations. The other two constructors leave specialConstructor false, so the plain exception
 * message is returned.
 */
package vue.exam.driver.ui.debug.format.parser;

public class ParseException extends Exception {

  static final long serialVersionUID = -9213374120615028440L;

  public Token currentToken;
  
  public int[][] expectedTokenSequences;
  
  public String[] tokenImage;
  
  /**
   * The static table is already filled here, because class initialization finishes before any
   * constructor runs; an unset property falls back to a newline.
   */
  protected String eol = System.getProperty(strings[10], "\n");
  
  protected boolean specialConstructor;
  
  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
  {
	
    // The empty message passed up is not what callers see, because getMessage builds its text from
    // the three fields below.
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;

  }

  public ParseException() {
    specialConstructor = false;
  }

  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  @Override
  public String getMessage() {
	// When Token.flag is true, the listing loop stops after its first token image and the echo
	// loop stops at once, which also drops the position line.
	boolean i = Token.flag;
	
    if (!specialConstructor) {
      return super.getMessage();
    }
    StringBuffer expected = new StringBuffer();
    int maxSize = 0;
    
    // Each expected sequence is written as space-separated token images, and maxSize keeps the
    // longest length so the echo below shows that many actual tokens.
    outer:
    for (int i1 = 0; 
    		i1 < expectedTokenSequences.length; 
    		i1++) 
    {
      if (maxSize < expectedTokenSequences[i1].length) 
      {
        maxSize = expectedTokenSequences[i1].length;
      }
      
      for (int j = 0; 
      		j < expectedTokenSequences[i1].length; 
      		j++) 
      {
        expected.append(tokenImage[expectedTokenSequences[i1][j]]).append(" ");
        
        if(i)
            break outer;
      }
      
      // The extra piece is added only when a sequence does not end in kind 0, the kind that also
      // ends the token echo below.
      if (expectedTokenSequences[i1][expectedTokenSequences[i1].length - 1] != 0) 
      {
        expected.append(strings[11]);
      }
      expected.append(eol).append(strings[13]);
      if(i)
          break;
    }
    String retval = strings[17];
    // The echo starts at currentToken.next, the same token whose line and column are reported
    // afterwards.
    Token tok = currentToken.next;
    // set when the token listing is cut short; the position line is then left out
    boolean cut = false;
    for (int i1 = 0; 
    		i1 < maxSize; 
    		i1++) 
    {
    	
      if(!i)
      {	
        if (i1 != 0) retval += " ";
      
        // Kind 0 ends the echo early with its image, so with maxSize 3 and one ordinary token
        // before kind 0, that token is printed followed by tokenImage[0].
        if (tok.kind == 0) 
        {
          retval += tokenImage[0];
          break;
        }
        
        retval += (add_escapes(tok.image));
        tok = tok.next; 
      }
      else
      {
        cut = true;
        break;
      }
     
    }
    if (!cut)
    {
      retval += strings[15] + currentToken.next.beginLine +
      		  strings[12] + currentToken.next.beginColumn;
      retval +=  "" + eol;
    }
    
    // Exactly one expected sequence with an uncut echo selects one lead-in; every other case uses
    // the alternative.
    if (!cut && expectedTokenSequences.length == 1) 
    {
      retval += strings[16] + eol + strings[13];
    } else 
    {
      retval += strings[14] + eol + strings[13];
    }
    retval += expected.toString();
    return retval;
  }

  /**
   * Copies str with backspace, tab, newline, form feed, carriage return, both quote marks and
   * backslash replaced by fixed pieces, NUL dropped, and characters outside 0x20 to 0x7e written
   * as a prefix plus hex; if Token.flag is true and str is non-empty, str comes back unchanged.
   */
  protected String add_escapes(String str) 
  {
	boolean i = Token.flag;  
	  
    StringBuffer retval = new StringBuffer();
    char ch;
    
    for (int i1 = 0; 
    		i1 < str.length(); 
    		i1++) 
    {
    	if(!i)
    	{
          switch (str.charAt(i1)) 
          {
             // NUL adds nothing to the output.
             case 0 :
        	   if(!i)
                  continue; 
               else break;
             case '\b':
	           retval.append(strings[5]);
	           if(!i)
	               continue; 
	           else break;
             case '\t':
               retval.append(strings[1]);
               if(!i)
                   continue; 
               else break;
             case '\n':
               retval.append(strings[4]);
               if(!i)
                   continue; 
               else break;
             case '\f':
               retval.append(strings[6]);
               if(!i)
                   continue; 
               else break;
             case '\r':
               retval.append(strings[2]);
               if(!i)
                   continue; 
               else break;
             case '\"':
               retval.append(strings[9]);
               if(!i)
                   continue; 
               else break;
             case '\'':
               retval.append(strings[8]);
               if(!i)
                   continue; 
               else break;
             case '\\':
               retval.append(strings[3]);
               if(!i)
                   continue; 
               else break;
             default:
	           if ((ch = str.charAt(i1)) < 0x20 || ch > 0x7e) 
	           {
	             // Only the last four characters of the prefixed hex text are kept, giving a
	             // fixed-width code whatever the hex length of the character.
	             String s = strings[7] + Integer.toString(ch, 16);
	             retval.append(strings[0] + s.substring(s.length() - 4, s.length()));
	           } else 
	           {
	             retval.append(ch);
	           }
           
	           if(!i)
               continue; 
	           else break;
          }
          
          if(!i)
          break;
          else continue;
       }
       else return str;
       
    }
    
    return retval.toString();
  }

  /**
   * Filled by the static block below, so each index names a fixed position in the array built
   * there.
   */
  private static final String[] strings;
  
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "",
                         "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  // Restores an XOR-obfuscated string constant.
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int n = 0; n < cs.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 99;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 127;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 31;
          break;
      }
      cs[n] = (char) (cs[n] ^ key);
    }
    return new String(cs).intern();
  }

}

package vue.exam.driver.control.providers.loft;

import com.dorlera.exam.geck.Context;
import com.dorlera.exam.geck.ContextFactory;
import com.dorlera.exam.geck.item.EligibilityFilter;
import com.dorlera.exam.geck.item.EnemyItemsFilter;
import com.dorlera.exam.geck.item.Item;
import com.dorlera.exam.geck.message.DefaultMessageHandler;
import com.dorlera.exam.geck.message.MessageHandler;
import com.dorlera.exam.geck.message.ParseMessage;
import com.dorlera.exam.geck.message.Priority;
import com.dorlera.exam.geck.message.ValidationMessage;
import com.dorlera.exam.geck.validation.ConstraintValidator;
import com.dorlera.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.ContentMaskEntry;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;

/**
 * Session object for a single use of the LOFT engine.
 * 
 */
public class ContentSelector implements LoftSession {

    /** Log. */
    private static final Logger LOG = Logger.getLogger( ContentSelector.class );

    /** Encoded messages used for validation and logging. */
    private static final String[] messages = decode( new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "" } );

    /** The context. */
    private final Context               context;

    /** The source key. */
    private final String                sourceKey;

    /** The message handler. */
    private final MessageHandler        messageHandler;

    /** The selection number. */
    private int selectionNumber;

    /** The constraints loaded. */
    private boolean constraintsLoaded;

    /** The content added. */
    private boolean contentAdded;

    /** The selected. */
    private boolean selected;

    /** The selected items. */
    private List<Item>  selectedItems;

    /** The random seed used for item selection. */
    private final long  randomSeed;
    
    /** The item eligibility filter. */
    private final EligibilityFilter eligibilityFilter = new EnemyItemsFilter();

    /** The content by source. */
    private Map<ProviderTreeNode, List<ContentNode>> contentBySource = new HashMap<ProviderTreeNode, List<ContentNode>>();

    /** Candidate/Eligible items. */
    private Set<Item> candidateItems = new HashSet<Item>();
    
    /** The previously seen identities. */
    private List<String> previouslySeenIdentities;

    /**
     * Decodes the XOR-encoded message strings.
     *
     * @param encoded the encoded strings
     * @return the decoded strings
     */
    private static String[] decode( final String[] encoded ) {
        final String[] decoded = new String[encoded.length];
        for ( int index = 0; index < encoded.length; index++ ) {
            final char[] chars = encoded[index].toCharArray();
            for ( int position = 0; position < chars.length; position++ ) {
                chars[position] = (char) ( chars[position] ^ keyAt( position ) );
            }
            decoded[index] = new String( chars ).intern();
        }
        return decoded;
    }

    /**
     * Returns the decoding key value for a character position.
     *
     * @param position the character position
     * @return the key value
     */
    private static int keyAt( final int position ) {
        switch ( position % 5 ) {
        case 0:
            return 104;
        case 1:
            return 80;
        case 2:
            return 64;
        case 3:
            return 125;
        default:
            return 125;
        }
    }

    /**
     * Instantiates a new content selector.
     *
     * @param randomNumberGenerator the random number generator
     * @param seed the loft seed
     * @param sourceKey String identifier for this source
     */
    public ContentSelector( final Random randomNumberGenerator, final long seed,
            final String sourceKey ) {
        Validator.notNull( messages[10], randomNumberGenerator );
        Validator.notNull( messages[8], seed );
        Validator.notEmpty( messages[9], sourceKey );

        this.randomSeed = seed;
        this.messageHandler = new DefaultMessageHandler();
        this.sourceKey = sourceKey;
        this.context = ContextFactory.makeContext();
        this.context.addMessageHandler( this.messageHandler );
        this.context.setRandom( randomNumberGenerator ).setEligibilityFilter( 
                this.eligibilityFilter );
        previouslySeenIdentities = new ArrayList<String>();
    }

    /**
     * Instantiates a new content selector.
     *
     * @param randomNumberGenerator the random number generator
     * @param seed the loft seed
     * @param sourceKey String identifier for this source
     * @param mask the mask of previously seen content
     */
    public ContentSelector( final Random randomNumberGenerator, final long seed,
            final String sourceKey, final ContentMask mask ) {
        this( randomNumberGenerator, seed, sourceKey );
        for ( final ContentMaskEntry entry : mask.getEntries() ) {
            previouslySeenIdentities.add( entry.getIdentity() );
        }
    }

    // -----------------------------------------------
    // Public API
    // -----------------------------------------------

    @Override
    public LoftSession addContent( final ProviderTreeNode source,
            final List<ContentNode> content ) {
        Validator.notNull( messages[1], source );
        Validator.notEmpty( messages[18], content );

        contentBySource.put( source, content );

        final MetadataStore metadata = source.getProvider( MetadataStore.class );
        
        final ItemBuilder itemBuilder = new ItemBuilder( sourceKey, metadata, content, 
                this.eligibilityFilter);
        candidateItems.addAll( itemBuilder.buildItems() );
        
        contentAdded = true;
        return this;
    }

    @Override
    public LoftSession addSelectionNumber( final int selectionNumberValue ) {
        this.selectionNumber += selectionNumberValue;
        return this;
    }

    /**
     * Validate state for select related commands. Only the first missing
     * requirement is reported.
     */
    private void validateState() throws IllegalStateException {
        final StringBuilder errors = new StringBuilder();
        if ( !contentAdded ) {
            errors.append( messages[17] );
        } else if ( !constraintsLoaded ) {
            errors.append( messages[14] );
        } else if ( selectionNumber == 0 ) {
            errors.append( messages[15] );
        }
        if ( errors.length() > 0 ) {
            throw new IllegalStateException( messages[16] + errors );
        }
    }

    /**
     * This method returns the selected content. On the first call the
     * selection is performed and the session content container is changed
     * to <code>fixed</code> state.
     * 
     * Items are returned in the order the Loft Context engine returned
     * them.
     * 
     * 
     * @param source the source
     * 
     * @return selected content items
     * 
     * @throws IllegalStateException the illegal state exception
     */
    @Override
    public List<ContentNode> selectContent( final ProviderTreeNode source
             ) {
        Validator.notNull( messages[1], source );
        validateState();

        if ( !selected ) {
            
            final Set<Item> previouslySeenItems = new HashSet<Item>();
            for( final ProviderTreeNode treeNode : contentBySource.keySet() ) {
                final Set<Item> eligibleItems = eligibleItems( treeNode );
                context.addItems( eligibleItems );
                for( final Item item : eligibleItems ) {
                    // load up the list of previously seen items
                    final String itemIdentity = item.getIdentity();
                    if ( previouslySeenIdentities.contains( itemIdentity ) ) {
                        previouslySeenItems.add( item );
                    }
                }
            }

            context.setSelectionNumber( this.selectionNumber );
            context.setInitialPreviouslySeenItems( previouslySeenItems );

            LOG.info( messages[4] );
            context.makeFixed();

            LOG.info( messages[3] );
            runValidations(); // may throw a RunTimeException on Errors

            try {
                LOG.info( messages[2] );
                final List<Item> selected = context.select( randomSeed );
                if ( selected != null ) {
                    // return only an umodifiable version of the list preserving
                    // origin
                    selectedItems = Collections.unmodifiableList( selected );
                } else {
                    LOG.error( messages[0] );
                    selectedItems = Collections.emptyList();
                }
            } catch ( final Exception e ) {
                // convert checked exception to unchecked
                throw new RuntimeException( e );
            } finally {
                context.removeMessageHandler( messageHandler );
            }

            selected = true;
        }
        
        final List<ContentNode> content = contentBySource.get( source );
        return matchNodes( content, selectedItems );
    }

    /**
     * Find all Items <b>I(i)</b> which are eligible. This is the subset of the internal
     * list of items for node <b>n</b> found by the content filter, for which:
     * 
     * <pre>
     * exists: n
     * exists: I: s(n) = s(I)
     * </pre>
     * @param treeNode the root of the sub-tree 
     * @return a set of the items eligible for this sub-tree root node
     */
    private Set<Item> eligibleItems( final ProviderTreeNode treeNode )
     {
        final ContentFilter filter = treeNode.getProvider( ContentFilter.class );
        final Set<Item> items = new HashSet<Item>(); 
        for( final ContentNode node : filter.getEligible( 
                treeNode.getNode(), Eligibility.LENIENT ) ) {
            final String sourceId = ItemBuilder.nameOf( node );
            for( final Item item : candidateItems ) {
                if( sourceId.equals( item.getIdentity() ) ) {
                    items.add( item );
                }
            }
        }    
        return items;
    }

    /**
     * Match nodes.
     * 
     * @param candidates the input collection of content nodes
     * @param selectedItems the selected items
     * 
     * @return the list< content node>
     * 
     * @throws IllegalStateException the illegal state exception
     */
    private List<ContentNode> matchNodes( final List<ContentNode> candidates,
            final List<Item> selectedItems ) {
        validateState();
        if ( !selected ) {
            throw new IllegalStateException( messages[13] );
        }
        Validator.notNull( messages[12], candidates );
        Validator.notNull( messages[11], selectedItems );

        final List<ContentNode> selectedNodes = new LinkedList<ContentNode>();

        for ( final Item item : selectedItems ) {
            for ( final ContentNode candidate : candidates ) {
                if ( item.getIdentity().equals( ItemBuilder.nameOf( candidate ) ) ) {
                    selectedNodes.add( candidate );
                }
            }
        }
        return selectedNodes;
    }

    /**
     * Report validation events.
     * 
     * @param validator the validator
     */
    private static void reportValidation(
            final ConstraintValidator validator ) {
        if ( validator.parseErrorsEncountered() ) {
            for ( final ParseMessage message : validator.getParsingMessages() ) {
                LOG.error( message.toString() );
            }
            throw new RuntimeException(  messages[7] );
        } else {
            int criticalCount = 0;
            for ( final ValidationMessage validationMessage : validator
                    .getValidationMessages() ) {
                final Priority priority = validationMessage.getPriority();
                switch ( priority ) {
                case TRACE:
                    LOG.info( validationMessage.getText() );
                    break;
                case DEBUG:
                    LOG.debug( validationMessage.getText() );
                    break;
                case INFO:
                    LOG.info( validationMessage.getText() );
                    break;
                case WARN:
                    LOG.warn( validationMessage.getText() );
                    break;
                case ERROR:
                    LOG.error( validationMessage.getText() );
                    criticalCount++;
                    break;
                case FATAL:
                    LOG.fatal( validationMessage.getText() );
                    criticalCount++;
                    break;
                default:
                    throw new IllegalArgumentException(
                            String.format( messages[5], priority ) );
                }
            }
            if ( criticalCount > 0 ) {
                throw new RuntimeException( 
                        String.format( messages[6], criticalCount ) );
            }
        }
    }

    /**
     * Run validations.
     */
    private void runValidations() {
        validateState();
        final ConstraintValidator validator = context.getValidator();
        validator.sanityCheck();
        reportValidation( validator );
    }

    @Override
    public LoftSession setConstraints( final String constraints ) {
        if ( constraintsLoaded ) {
            throw new IllegalStateException( messages[20]  );
        }
        Validator.notEmpty( messages[19], constraints );
        context.setConstraints(new ByteArrayInputStream( constraints.getBytes() ) );
        constraintsLoaded = true;
        return this;
    }

    @Override
    public ConstraintValidator validate( final int iterations ) {
        
        context.addItems( Collections.unmodifiableSet( candidateItems ) );
        context.setSelectionNumber( selectionNumber );
        context.makeFixed();
        final ConstraintValidator validator = context.getValidator();
        validator.performValidations( iterations );
        return validator;
    }
    
}

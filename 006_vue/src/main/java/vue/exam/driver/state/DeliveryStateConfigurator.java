/*
 * Configures a programmable state machine for exam delivery by registering eight states, a
 * conditional processing check, global latch and unlatch actions, and every transition between the
 * states. Actions and guards are not built here; they are requested from the injected
 * ActionFactory and GuardFactory by ActionID and GuardID, and event names are looked up by index
 * in a table decoded once when the class loads. The machine starts in STARTUP. From ReadyState,
 * REVIEW or FinishedState, most navigation events first record that state's or a successor's
 * history key and then move to CHECK. CHECK's guards on the recorded history and the sequencer's
 * next action then pick the real destination: back to a delivery state, into BREAK, or into
 * SHUTDOWN. Two shared static transaction arrays hold the ordered end-of-assessment and shutdown
 * steps, and several scoring and end transitions commit both.
 */
package vue.exam.driver.state;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.util.Validator;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachineConfigurer;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.persistence.ActivateReviewTiming;
import vue.exam.driver.persistence.ActivateSectionTiming;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.persistence.AuditTransaction;
import vue.exam.driver.persistence.ConsumeDurationAdjustmentPool;
import vue.exam.driver.persistence.EvaluateAllJournalItemEntries;
import vue.exam.driver.persistence.HideDeliveryFrame;
import vue.exam.driver.persistence.HideEndDialog;
import vue.exam.driver.persistence.MakeDeliveryFrame;
import vue.exam.driver.persistence.MoveSequencerToNextReview;
import vue.exam.driver.persistence.NotifyShutDownInitiated;
import vue.exam.driver.persistence.PrintTransaction;
import vue.exam.driver.persistence.ProcessDurationEventsTransaction;
import vue.exam.driver.persistence.RecordStartTime;
import vue.exam.driver.persistence.ReleaseDeliveryFrame;
import vue.exam.driver.persistence.RestoreSequencer;
import vue.exam.driver.persistence.RetreatSequencer;
import vue.exam.driver.persistence.ReviewIncomplete;
import vue.exam.driver.persistence.ReviewIncorrect;
import vue.exam.driver.persistence.ReviewSelected;
import vue.exam.driver.persistence.SetEvaluationPoint;
import vue.exam.driver.persistence.ShowDeliveryFrame;
import vue.exam.driver.persistence.ShowEndDialog;
import vue.exam.driver.persistence.Shutdown;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.ProcessingCondition;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.InitialReviewEvent;
import vue.exam.driver.state.guard.GuardID;

/**
 * Holds no machine state of its own beyond the two factories, so configure can be called on any
 * number of machines, and each call creates fresh actions and guards from the factories. The
 * static transaction arrays, however, are single instances shared by every transition and every
 * configurator that uses them.
 */
public class DeliveryStateConfigurator implements StateMachineConfigurer {
   // Event and argument names, stored XOR-encoded
   private static final String[] strings = decode(new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                             "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});
   /**
    * Six steps committed in this order when an assessment ends: hide the frame, advance the
    * sequencer, show the end dialog, mark the evaluation point as delivery complete, evaluate all
    * journal entries, and audit the end of the exam. Scoring and final end transitions commit it
    * either directly or after prefixed steps built with concatTransactions.
    */
   private static final Transaction[] endAssessmentTransactions = new Transaction[] {new HideDeliveryFrame(), new AdvanceSequencer(),
                                             new ShowEndDialog(), new SetEvaluationPoint(EvaluationPoint.DELIVERY_COMPLETE),
                                             new EvaluateAllJournalItemEntries(), new AuditTransaction(AuditProvider.AuditEvent.END_EXAM)};
   /**
    * Six steps that are always committed after endAssessmentTransactions in the same action list.
    * Results are written first, the shutdown notice and frame release follow, then printing and
    * hiding the end dialog, and Shutdown with DELIVERY_COMPLETED comes last.
    */
   private static final Transaction[] shutdownTransactions = new Transaction[] {new WriteResults(),
                                             new NotifyShutDownInitiated(DeliveryResult.DELIVERY_COMPLETED),
                                             new ReleaseDeliveryFrame(),
                                             new PrintTransaction(), new HideEndDialog(),
                                             new Shutdown(DeliveryResult.DELIVERY_COMPLETED)};
   /**
    * Passed as the extra-name argument to DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION for ReadyState
    * and REVIEW. FinishedState passes a one-element array there instead.
    */
   private static final String[] noStrings = new String[0];
   /**
    * Used with COMMIT_TRANSITION_ACTION when a transition names a target state but has no
    * transactions of its own to commit. Its zero length also makes it a neutral operand for
    * concatTransactions.
    */
   protected static final Transaction[] noTransactions = new Transaction[0];
   /**
    * Source of every StateAction and ProcessingCondition placed in the machine; each ActionID is
    * paired with the extra arguments that the action kind expects.
    */
   private final ActionFactory actionFactory;
   /**
    * Source of every guard; compound guards are built by nesting AND_GUARD and NOT_GUARD around
    * simpler guards from the same factory.
    */
   private final GuardFactory guardFactory;

   /**
    * Returns a new array of the same length, in which each string's characters have been XORed
    * with a key that cycles through five fixed values by character position. Because XOR with the
    * same key undoes itself, running this routine on its own output would restore the input.
    */
   private static String[] decode(String[] encoded) {
      // The input array is not modified; each decoded string is written to this separate array at
      // the same index.
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         // toCharArray gives a private copy, so XORing chars in place never touches the encoded
         // literal.
         char[] chars = encoded[index].toCharArray();
         for (int position = 0; position < chars.length; position++) {
            int key;
            // The key depends only on position % 5, so positions 0, 5 and 10 share one key. For
            // example, the character at position 7 gives 7 % 5 = 2 and is XORed with 88, and the
            // one at position 9 gives 4 and falls to the default key, 77.
            switch (position % 5) {
               case 0:
                  key = 60;
                  break;
               case 1:
                  key = 99;
                  break;
               case 2:
                  key = 88;
                  break;
               case 3:
                  key = 94;
                  break;
               default:
                  key = 77;
                  break;
            }
            // The XOR works on the 16-bit char value and the cast keeps the low 16 bits. Since
            // every key is below 128, only the low seven bits of a character can change.
            chars[position] = (char) (chars[position] ^ key);
         }
         // Interning makes the stored instance the JVM's canonical String for that text, so it is
         // identical to any literal or other interned string with the same characters.
         decoded[index] = new String(chars).intern();
      }
      return decoded;
   }

   /**
    * Both factories are required; the object is immutable after construction and holds nothing
    * else.
    */
   public DeliveryStateConfigurator(GuardFactory guardFactory, ActionFactory actionFactory) {
      // Validator.notNull receives a name from the decoded table together with the value it
      // checks; the same pattern is used for every null check in this class.
      Validator.notNull(strings[0], guardFactory);
      Validator.notNull(strings[1], actionFactory);
      this.guardFactory = guardFactory;
      this.actionFactory = actionFactory;
   }

   /**
    * Builds a new array with all of transactions1 followed by all of transactions2, keeping the
    * order inside each. For example, a 2-element prefix and the 6-element
    * endAssessmentTransactions give 8 slots, with indices 0 and 1 from the prefix and 2 to 7 from
    * the second array. The Transaction objects themselves are shared between the arrays, not
    * copied.
    */
   public static Transaction[] concatTransactions(Transaction[] transactions1, Transaction[] transactions2) {
      // Both arguments are checked before any allocation, so a null array fails here rather than
      // on the length lookup.
      Validator.notNull(strings[17], transactions1);
      Validator.notNull(strings[18], transactions2);
      // If both inputs are empty, the result is a new zero-length array.
      Transaction[] transactions = new Transaction[transactions1.length + transactions2.length];
      System.arraycopy(transactions1, 0, transactions, 0, transactions1.length);
      // The second copy starts at transactions1.length, so the two ranges never overlap.
      System.arraycopy(transactions2, 0, transactions, transactions1.length, transactions2.length);
      return transactions;
   }

   /**
    * Registers all states and machine-wide actions, then all transitions, and sets the initial
    * state last, so every state a transition names is already registered when the transition is
    * added.
    */
   @Override
   public void configure(ProgrammableStateMachine machine) {
      // The counter is read before the machine is validated, and it is written back only at the
      // end, when Event.checkFlag is nonzero.
      int checkCount = SystemStates.checkCount;
      // Fails before any state is added, so a null machine leaves nothing half-configured.
      Validator.notNull(strings[23], machine);
      // Each addState call takes three action lists. For BREAK, the first list hides the delivery
      // frame, stores the break event, closes all applications and records to the log. The second
      // turns timing off, and the third commits ShowDeliveryFrame, reversing the hide done in the
      // first.
      machine.addState(SystemStates.BREAK, new StateAction[]{this.actionFactory.create(ActionID.LOG_COMMAND_BREAK_STARTED_ACTION),
                                   this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                                   this.actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new HideDeliveryFrame()),
                                   this.actionFactory.create(ActionID.STORE_BREAK_EVENT_ACTION),
                                   this.actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                                   this.actionFactory.create(ActionID.WRITE_BREAK_READY_ACTION),
                                   this.actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.ENABLE_TIMING_ACTION, false)}, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new ShowDeliveryFrame())});
      // CHECK has no frame or display work of its own. Its first list looks for breaks, its second
      // disables timing like BREAK, and its third list is empty.
      machine.addState(SystemStates.CHECK, new StateAction[]{this.actionFactory.create(ActionID.CHECK_FOR_BREAKS_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.ENABLE_TIMING_ACTION, false)}, StateAction.NO_ACTIONS);
      // ReadyState's first list commits section timing activation and pool consumption as one
      // transaction array, which is wrapped in Object[] so that it reaches the factory as a single
      // argument. The second list sets up the frame and focus, enables timing and clears the busy
      // flag. The third list sets busy again and saves item state and responses before the
      // item-exit audit.
      machine.addState(SystemStates.ReadyState, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new Object[]{new Transaction[]{new ActivateSectionTiming(), new ConsumeDurationAdjustmentPool()}}), this.actionFactory.create(ActionID.CHECK_FOR_BREAKABLE_SECTION_ACTION), this.actionFactory.create(ActionID.LOG_COMMAND_DISPLAY_ITEM_ACTION), this.actionFactory.create(ActionID.COMMIT_SET_ITEM_PRESENTED_ACTION), this.actionFactory.create(ActionID.WRITE_PARTIAL_RESULTS_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.RECORD_MAX_PROCESSING_TIME_ACTION), this.actionFactory.create(ActionID.DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION, SystemStates.ReadyState, noStrings), this.actionFactory.create(ActionID.FRAME_PANEL_ACTION), this.actionFactory.create(ActionID.FRAME_COMPONENT_MEDIATOR_ACTION), this.actionFactory.create(ActionID.DISPLAY_DEBUG_WINDOW_ACTION, true), this.actionFactory.create(ActionID.ENABLE_TIMING_ACTION, true), this.actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, false), this.actionFactory.create(ActionID.INITIAL_FOCUS_ACTION), this.actionFactory.create(ActionID.RESTORE_EXHIBIT_STATE_ACTION), this.actionFactory.create(ActionID.CONTEXT_GENERATOR_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.APPLY_ON_NAVIGATE_BEHAVIOR_TO_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, true), this.actionFactory.create(ActionID.STORE_ITEM_STATE_ACTION), this.actionFactory.create(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION), this.actionFactory.create(ActionID.AUDIT_ITEM_EXIT_ACTION)});
      // REVIEW mirrors ReadyState's three lists, with these differences: it consumes the duration
      // pool without activating section timing, it adds the comment dialog, it records to the
      // delivery log instead of logging the item display, and it audits a review-item exit.
      machine.addState(SystemStates.REVIEW, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new ConsumeDurationAdjustmentPool()), this.actionFactory.create(ActionID.CHECK_FOR_BREAKABLE_SECTION_ACTION), this.actionFactory.create(ActionID.COMMIT_SET_ITEM_PRESENTED_ACTION), this.actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.RECORD_MAX_PROCESSING_TIME_ACTION), this.actionFactory.create(ActionID.DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION, SystemStates.REVIEW, noStrings), this.actionFactory.create(ActionID.FRAME_PANEL_ACTION), this.actionFactory.create(ActionID.FRAME_COMPONENT_MEDIATOR_ACTION), this.actionFactory.create(ActionID.DISPLAY_COMMENT_DIALOG_IN_REVIEW_ACTION), this.actionFactory.create(ActionID.DISPLAY_DEBUG_WINDOW_ACTION, true), this.actionFactory.create(ActionID.ENABLE_TIMING_ACTION, true), this.actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, false), this.actionFactory.create(ActionID.INITIAL_FOCUS_ACTION), this.actionFactory.create(ActionID.RESTORE_EXHIBIT_STATE_ACTION), this.actionFactory.create(ActionID.CONTEXT_GENERATOR_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.APPLY_ON_NAVIGATE_BEHAVIOR_TO_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, true), this.actionFactory.create(ActionID.STORE_ITEM_STATE_ACTION), this.actionFactory.create(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION), this.actionFactory.create(ActionID.AUDIT_REVIEW_ITEM_EXIT_ACTION)});
      // FinishedState activates review timing rather than section timing. Its frame template
      // receives one extra name from the table, the debug window is passed false, and its last
      // list cancels accommodation and records to the delivery log.
      machine.addState(SystemStates.FinishedState, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new Object[]{new Transaction[]{new ActivateReviewTiming(), new ConsumeDurationAdjustmentPool()}}), this.actionFactory.create(ActionID.WRITE_PARTIAL_RESULTS_ACTION), this.actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION, SystemStates.FinishedState, new String[]{strings[7]}), this.actionFactory.create(ActionID.FRAME_COMPONENT_MEDIATOR_ACTION), this.actionFactory.create(ActionID.DISPLAY_DEBUG_WINDOW_ACTION, false), this.actionFactory.create(ActionID.ENABLE_TIMING_ACTION, true), this.actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, false), this.actionFactory.create(ActionID.INITIAL_FOCUS_ACTION), this.actionFactory.create(ActionID.CONTEXT_GENERATOR_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION), this.actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, true), this.actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)});
      // SHUTDOWN only cancels accommodation in its first list, disables timing and records the
      // shutdown in its second, and has nothing in its third.
      machine.addState(SystemStates.SHUTDOWN, new StateAction[]{this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION)}, new StateAction[]{this.actionFactory.create(ActionID.ENABLE_TIMING_ACTION, false), this.actionFactory.create(ActionID.RECORD_SHUTDOWN_TO_DELIVERY_LOG_ACTION)}, StateAction.NO_ACTIONS);
      // On entry, STARTUP submits a fresh AdvanceEvent to the machine, so the first sequencer step
      // runs without outside input; the STARTUP transitions below decide where that event leads.
      machine.addState(SystemStates.STARTUP, new StateAction[]{this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION, new AdvanceEvent()), this.actionFactory.create(ActionID.RECORD_STARTUP_TO_DELIVERY_LOG_ACTION)}, StateAction.NO_ACTIONS, StateAction.NO_ACTIONS);
      // Like STARTUP, TIMEOUT ends its first list with PROCESS_EVENT_ACTION, so the timeout
      // transitions below run straight after it hides dialogs and the current item and records the
      // timeout.
      machine.addState(SystemStates.TIMEOUT, new StateAction[]{this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION), this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.LOG_TIMEOUT_ACTION), this.actionFactory.create(ActionID.RECORD_TIMEOUT_ACTION), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, StateAction.NO_ACTIONS, StateAction.NO_ACTIONS);
      // The cast requires the factory to return a ProcessingCondition for this ActionID; any other
      // type fails here with ClassCastException.
      ProcessingCondition condition = (ProcessingCondition)this.actionFactory.create(ActionID.CAN_PROCESS_ENTRY_ACTION);
      // The exit action receives the same condition object that is registered as the conditional
      // entry, so both work against one shared instance.
      machine.addConditionalEntry(condition, this.actionFactory.create(ActionID.CAN_PROCESS_EXIT_ACTION, condition));
      // This CAN_PROCESS_ENTRY_ACTION is created by a separate factory call, so it is a different
      // object from the condition registered above. The latch action is listed after it.
      machine.addGlobalEntryActions(new StateAction[]{this.actionFactory.create(ActionID.CAN_PROCESS_ENTRY_ACTION), this.actionFactory.create(ActionID.LATCH_TRANSACTIONAL_SYSTEM_ACTION)});
      // Pairs with the latch action in the global entry list, so every state entry latches and
      // every state exit unlatches.
      machine.addGlobalExitAction(this.actionFactory.create(ActionID.UNLATCH_TRANSACTIONAL_SYSTEM_ACTION));
      // Each helper adds one state's transitions; all of them use the same factories and string
      // table.
      this.addInitialTransitions(machine);
      this.addCheckTransitions(machine);
      this.addSectionTransitions(machine);
      this.addReviewTransitions(machine);
      this.addTimedReviewTransitions(machine);
      // Static because SHUTDOWN's internal transitions need no actions or guards from the
      // factories.
      addIgnoredEventTransitions(machine);
      this.addStartupTransitions(machine);
      this.addTimeoutTransitions(machine);
      // Set after all transitions exist, so the machine starts in STARTUP with its complete table.
      machine.setInitialState(SystemStates.STARTUP);
      // A shared static counter outside this class is advanced only when the static
      // Event.checkFlag is nonzero.
      if (Event.checkFlag != 0) {
         checkCount++;
         SystemStates.checkCount = checkCount;
      }
   }

   /**
    * Holds only BREAK's transitions: a single way out to CHECK and three internal transitions that
    * keep the machine in BREAK.
    */
   private void addInitialTransitions(ProgrammableStateMachine machine) {
      // The only transition that leaves BREAK. It commits no transactions, targets CHECK, and
      // records to the log, and the CHECK transitions then use the stored history to resume.
      machine.addTransition(SystemStates.BREAK, strings[4], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.CHECK), this.actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)}, SystemStates.CHECK);
      // While on break this event ends the break and logs a driver start, but it stays in BREAK
      // until the event at index 4 arrives.
      machine.addInternalTransition(SystemStates.BREAK, strings[6], null, new StateAction[]{this.actionFactory.create(ActionID.END_BREAK_ACTION), this.actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)});
      // These two events are absorbed during a break with no actions, so they neither change state
      // nor reach other handlers.
      machine.addInternalTransition(SystemStates.BREAK, new String[]{strings[7], strings[3]}, null, StateAction.NO_ACTIONS);
      // Both events are kept inside BREAK and only run the not-on-break check.
      machine.addInternalTransition(SystemStates.BREAK, new String[]{strings[5], strings[2]}, null, new StateAction[]{this.actionFactory.create(ActionID.CHECK_NOT_ON_BREAK_ACTION)});
   }

   /**
    * CHECK acts as a dispatcher. Most of its transitions are guarded by STATE_HISTORY_GUARD on the
    * key that the source state stored before leaving, often ANDed with a NEXT_ACTION_GUARD on the
    * sequencer. Many events come in pairs that differ only in whether PROCESS_EVENT_ACTION runs at
    * the end.
    */
   private void addCheckTransitions(ProgrammableStateMachine machine) {
      // Entering BREAK from CHECK hides the item, stores ReadyState's history key, records the
      // section time remaining, commits with no transactions and clears the executing flag, so a
      // later resume goes back to ReadyState.
      machine.addTransition(SystemStates.CHECK, strings[32], null, new StateAction[]{this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.ReadyState.historyKey()), this.actionFactory.create(ActionID.RECORD_SECTION_TIME_REMAINING_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.BREAK), this.actionFactory.create(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false))}, SystemStates.BREAK);
      // Unlike the transition above, these two events go to BREAK without hiding the item or
      // setting history, so the key left by the earlier state is kept.
      machine.addTransition(SystemStates.CHECK, new String[]{strings[33], strings[2]}, null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.BREAK)}, SystemStates.BREAK);
      // Fires only when ReadyState is the stored history and the sequencer's next action is
      // SHOW_ITEM. It advances the sequencer and returns to ReadyState, then processes an event.
      // The strings[13] transition below is the same except that it has no follow-up event.
      machine.addTransition(SystemStates.CHECK, strings[11], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.ReadyState.historyKey()), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemStates.ReadyState), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.ReadyState);
      machine.addTransition(SystemStates.CHECK, strings[13], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.ReadyState.historyKey()), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemStates.ReadyState)}, SystemStates.ReadyState);
      // This jump and the strings[16] variant below have no guard, so they reach ReadyState
      // whatever history is stored; only the variant below processes a follow-up event.
      machine.addTransition(SystemStates.CHECK, strings[12], null, new StateAction[]{this.actionFactory.create(ActionID.JUMP_SEQUENCER_ACTION)}, SystemStates.ReadyState);
      machine.addTransition(SystemStates.CHECK, strings[16], null, new StateAction[]{this.actionFactory.create(ActionID.JUMP_SEQUENCER_ACTION), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.ReadyState);
      // A retreat back into ReadyState, allowed only when ReadyState's history key is stored.
      // strings[15] on the next line does the same without processing a follow-up event.
      machine.addTransition(SystemStates.CHECK, strings[8], this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.ReadyState.historyKey()), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemStates.ReadyState), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.ReadyState);
      machine.addTransition(SystemStates.CHECK, strings[15], this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.ReadyState.historyKey()), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemStates.ReadyState)}, SystemStates.ReadyState);
      // The three strings[31] transitions commit nothing and return to whichever of ReadyState,
      // REVIEW or FinishedState matches the stored history key.
      machine.addTransition(SystemStates.CHECK, strings[31], this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.ReadyState.historyKey()), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.ReadyState)}, SystemStates.ReadyState);
      machine.addTransition(SystemStates.CHECK, strings[31], this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.REVIEW.historyKey()), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.REVIEW)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[31], this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.FinishedState.historyKey()), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.FinishedState)}, SystemStates.FinishedState);
      // The REVIEW counterparts of the ReadyState advance and retreat transitions above: the same
      // guards and transactions, but keyed on REVIEW's history and targeting REVIEW.
      machine.addTransition(SystemStates.CHECK, strings[11], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.REVIEW.historyKey()), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemStates.REVIEW), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[13], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.REVIEW.historyKey()), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemStates.REVIEW)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[8], this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.REVIEW.historyKey()), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemStates.REVIEW), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[15], this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.REVIEW.historyKey()), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemStates.REVIEW)}, SystemStates.REVIEW);
      // Starts review of all items without looking at history; the next line is the variant that
      // does not process a follow-up event.
      machine.addTransition(SystemStates.CHECK, strings[22], null, new StateAction[]{this.actionFactory.create(ActionID.REVIEW_ALL_ACTION, SystemStates.REVIEW), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[24], null, new StateAction[]{this.actionFactory.create(ActionID.REVIEW_ALL_ACTION, SystemStates.REVIEW)}, SystemStates.REVIEW);
      // Each review filter commits one Review transaction into REVIEW. The paired events at 19/29,
      // 21/28 and 20/27 differ only in whether an event follows, and strings[27] also hides the
      // current item first.
      machine.addTransition(SystemStates.CHECK, strings[19], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new ReviewIncomplete()}, SystemStates.REVIEW), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[29], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new ReviewIncomplete()}, SystemStates.REVIEW)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[21], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new ReviewIncorrect()}, SystemStates.REVIEW), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[28], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new ReviewIncorrect()}, SystemStates.REVIEW)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[20], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new ReviewSelected()}, SystemStates.REVIEW), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.REVIEW);
      machine.addTransition(SystemStates.CHECK, strings[27], null, new StateAction[]{this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new ReviewSelected()}, SystemStates.REVIEW)}, SystemStates.REVIEW);
      // When the sequencer's next action begins either kind of review, the sequencer is advanced
      // and the machine goes to FinishedState, whatever history is stored.
      machine.addTransition(SystemStates.CHECK, strings[11], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.BEGIN_TIMED_REVIEW), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new AdvanceSequencer()}, SystemStates.FinishedState), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.FinishedState);
      // When the next action is END_SEQUENCE, the sequencer is restored instead of advanced before
      // FinishedState is entered; strings[13] below does the same after hiding the current item.
      machine.addTransition(SystemStates.CHECK, strings[11], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.END_SEQUENCE), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new RestoreSequencer()}, SystemStates.FinishedState), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.FinishedState);
      machine.addTransition(SystemStates.CHECK, strings[13], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.END_SEQUENCE), new StateAction[]{this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new RestoreSequencer()}, SystemStates.FinishedState)}, SystemStates.FinishedState);
      machine.addTransition(SystemStates.CHECK, strings[13], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.BEGIN_TIMED_REVIEW), new StateAction[]{this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new AdvanceSequencer()}, SystemStates.FinishedState)}, SystemStates.FinishedState);
      // These four unguarded transitions all go to FinishedState, either restoring the sequencer
      // or moving it to the next review. The events at 25 and 30 then process a follow-up event,
      // while those at 14 and 9 hide the current item first.
      machine.addTransition(SystemStates.CHECK, strings[25], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new RestoreSequencer()}, SystemStates.FinishedState), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.FinishedState);
      machine.addTransition(SystemStates.CHECK, strings[30], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new MoveSequencerToNextReview()}, SystemStates.FinishedState), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION)}, SystemStates.FinishedState);
      machine.addTransition(SystemStates.CHECK, strings[14], null, new StateAction[]{this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new RestoreSequencer()}, SystemStates.FinishedState)}, SystemStates.FinishedState);
      machine.addTransition(SystemStates.CHECK, strings[9], null, new StateAction[]{this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new MoveSequencerToNextReview()}, SystemStates.FinishedState)}, SystemStates.FinishedState);
      // Three transitions on strings[5] apply when the exam has not timed out. Each returns to the
      // state its history names and then shuts down with ADMINISTRATOR_INTERRUPTED, so the commit
      // targets that state even though the machine ends in SHUTDOWN.
      machine.addTransition(SystemStates.CHECK, strings[5], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD)), this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.ReadyState.historyKey())), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.ReadyState), this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED), this.actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)}, SystemStates.SHUTDOWN);
      machine.addTransition(SystemStates.CHECK, strings[5], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD)), this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.REVIEW.historyKey())), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.REVIEW), this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED), this.actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)}, SystemStates.SHUTDOWN);
      machine.addTransition(SystemStates.CHECK, strings[5], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD)), this.guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemStates.FinishedState.historyKey())), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.FinishedState), this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED), this.actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)}, SystemStates.SHUTDOWN);
      // When the exam has timed out, history is ignored: the sequencer is advanced into ReadyState
      // before the same administrator shutdown.
      machine.addTransition(SystemStates.CHECK, strings[5], this.guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemStates.ReadyState), this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED), this.actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)}, SystemStates.SHUTDOWN);
   }

   /**
    * Holds ReadyState's transitions. Navigation events store a history key and hand over to CHECK,
    * but only while TIMEOUT_ON_NAVIGATION_GUARD is false; when it is true, the same events stay
    * internal and submit a timeout event.
    */
   private void addSectionTransitions(ProgrammableStateMachine machine) {
      // Stores ReadyState's own history key, so CHECK can later return here.
      machine.addTransition(SystemStates.ReadyState, strings[2], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.ReadyState.historyKey())}, SystemStates.CHECK);
      // Moving forward to another item stores ReadyState's key, while moving forward into a review
      // stores FinishedState's key on the next line. The SCORE case of the same event is handled
      // further down.
      machine.addTransition(SystemStates.ReadyState, strings[13], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.ReadyState.historyKey())}, SystemStates.CHECK);
      machine.addTransition(SystemStates.ReadyState, strings[13], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.BEGIN_TIMED_REVIEW)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey())}, SystemStates.CHECK);
      // Both events store ReadyState's key, so CHECK's jump and retreat transitions can bring the
      // machine back to ReadyState.
      machine.addTransition(SystemStates.ReadyState, new String[]{strings[12], strings[15]}, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.ReadyState.historyKey())}, SystemStates.CHECK);
      // Does not leave ReadyState; when an initial review is available, it submits an
      // InitialReviewEvent instead of changing state here.
      machine.addInternalTransition(SystemStates.ReadyState, strings[14], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.IS_INITIAL_REVIEW_AVAILABLE_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION, new InitialReviewEvent())});
      // No guard here, so this event reaches CHECK even when navigation has timed out, with
      // FinishedState's key stored.
      machine.addTransition(SystemStates.ReadyState, strings[9], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey())}, SystemStates.CHECK);
      // The timed-out side of the four navigation events above: they stay in ReadyState and submit
      // a timeout event.
      machine.addInternalTransition(SystemStates.ReadyState, new String[]{strings[13], strings[12], strings[15], strings[14]}, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD), new StateAction[]{this.actionFactory.create(ActionID.SUBMIT_TIMEOUT_EVENT_ACTION)});
      // Processes duration events while staying in ReadyState; the commit names ReadyState as its
      // own target.
      machine.addInternalTransition(SystemStates.ReadyState, strings[7], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new ProcessDurationEventsTransaction(), SystemStates.ReadyState)});
      // Shows the delivery frame and logs a driver start without leaving the state; REVIEW and
      // FinishedState register the same pair.
      machine.addInternalTransition(SystemStates.ReadyState, strings[6], null, new StateAction[]{this.actionFactory.create(ActionID.DISPLAY_DELIVERY_FRAME_ACTION), this.actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)});
      // This event is ignored while TIMEOUT_GUARD is false. When the guard is true, the strings[3]
      // transition at the end of this method moves to TIMEOUT.
      machine.addInternalTransition(SystemStates.ReadyState, strings[3], this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_GUARD)), StateAction.NO_ACTIONS);
      // These three events are meant to be handled in CHECK; if they arrive in ReadyState, the
      // delivery shuts down as ADMINISTRATOR_INTERRUPTED.
      machine.addTransition(SystemStates.ReadyState, new String[]{strings[11], strings[16], strings[8]}, null, new StateAction[]{this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED)}, SystemStates.SHUTDOWN);
      // Stores ReadyState's key and commits nothing before entering CHECK. CHECK's strings[5]
      // transitions then return here and shut down.
      machine.addTransition(SystemStates.ReadyState, strings[5], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.ReadyState.historyKey()), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.CHECK)}, SystemStates.CHECK);
      // The SCORE case ends the assessment. Applications, accommodation and dialogs are cleared
      // first, then the end-assessment steps are committed, the archive service is shut down, the
      // shutdown steps are committed, and dialogs are hidden again.
      machine.addTransition(SystemStates.ReadyState, strings[13], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE)), new StateAction[]{this.actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, endAssessmentTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)}, SystemStates.SHUTDOWN);
      // A user-requested end that can be resumed later shuts down as USER_INTERRUPTED without
      // committing the end-assessment steps.
      machine.addTransition(SystemStates.ReadyState, strings[10], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.END_ASSESSMENT_GUARD), this.guardFactory.create(GuardID.IS_RESUMABLE_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.USER_INTERRUPTED)}, SystemStates.SHUTDOWN);
      // A final end that cannot be resumed prefixes HideDeliveryFrame and AdvanceSequencer(SCORE)
      // to the six end-assessment steps, 2 + 6 = 8 committed in order, and then follows the same
      // archive and shutdown sequence as scoring.
      machine.addTransition(SystemStates.ReadyState, strings[10], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.END_ASSESSMENT_GUARD), this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.IS_RESUMABLE_GUARD))), new StateAction[]{this.actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, concatTransactions(new Transaction[]{new HideDeliveryFrame(), new AdvanceSequencer(SequencerAction.SCORE)}, endAssessmentTransactions), SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)}, SystemStates.SHUTDOWN);
      // When TIMEOUT_GUARD is true, this event leaves ReadyState for TIMEOUT without actions of
      // its own; TIMEOUT's first action list does the hiding and recording.
      machine.addTransition(SystemStates.ReadyState, strings[3], this.guardFactory.create(GuardID.TIMEOUT_GUARD), StateAction.NO_ACTIONS, SystemStates.TIMEOUT);
   }

   /**
    * Holds REVIEW's transitions. They follow ReadyState's pattern, but forward navigation checks
    * for END_SEQUENCE instead of a review start, and a timeout restores the sequencer.
    */
   private void addReviewTransitions(ProgrammableStateMachine machine) {
      machine.addTransition(SystemStates.REVIEW, strings[2], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.REVIEW.historyKey())}, SystemStates.CHECK);
      // Reaching the end of the review sequence stores FinishedState's key, so CHECK sends the
      // machine on to FinishedState; the next line keeps REVIEW's key when another item is shown.
      machine.addTransition(SystemStates.REVIEW, strings[13], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.END_SEQUENCE)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey())}, SystemStates.CHECK);
      machine.addTransition(SystemStates.REVIEW, strings[13], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.REVIEW.historyKey())}, SystemStates.CHECK);
      // A retreat keeps REVIEW's key, while strings[14] on the next line stores FinishedState's
      // key; both go through CHECK and are blocked by a navigation timeout.
      machine.addTransition(SystemStates.REVIEW, strings[15], this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.REVIEW.historyKey())}, SystemStates.CHECK);
      machine.addTransition(SystemStates.REVIEW, strings[14], this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey())}, SystemStates.CHECK);
      // When TIMEOUT_ON_NAVIGATION_GUARD is true, these three navigation events stay in REVIEW and
      // submit a timeout event.
      machine.addInternalTransition(SystemStates.REVIEW, new String[]{strings[13], strings[15], strings[14]}, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD), new StateAction[]{this.actionFactory.create(ActionID.SUBMIT_TIMEOUT_EVENT_ACTION)});
      // Processes duration events while staying in REVIEW, just as ReadyState does.
      machine.addInternalTransition(SystemStates.REVIEW, strings[7], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new ProcessDurationEventsTransaction(), SystemStates.REVIEW)});
      machine.addInternalTransition(SystemStates.REVIEW, strings[6], null, new StateAction[]{this.actionFactory.create(ActionID.DISPLAY_DELIVERY_FRAME_ACTION), this.actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)});
      // Ignored unless TIMEOUT_GUARD is true, in which case the final REVIEW transition moves to
      // TIMEOUT.
      machine.addInternalTransition(SystemStates.REVIEW, strings[3], this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_GUARD)), StateAction.NO_ACTIONS);
      // A resumable end from REVIEW shuts down as USER_INTERRUPTED; unlike ReadyState, it does not
      // close applications first.
      machine.addTransition(SystemStates.REVIEW, strings[10], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.END_ASSESSMENT_GUARD), this.guardFactory.create(GuardID.IS_RESUMABLE_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.USER_INTERRUPTED)}, SystemStates.SHUTDOWN);
      // A non-resumable end restores the sequencer before advancing it to SCORE, so the prefix is
      // three steps and 3 + 6 = 9 transactions are committed before the shared archive and
      // shutdown sequence.
      machine.addTransition(SystemStates.REVIEW, strings[10], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.END_ASSESSMENT_GUARD), this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.IS_RESUMABLE_GUARD))), new StateAction[]{this.actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, concatTransactions(new Transaction[]{new HideDeliveryFrame(), new RestoreSequencer(), new AdvanceSequencer(SequencerAction.SCORE)}, endAssessmentTransactions), SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)}, SystemStates.SHUTDOWN);
      // Events meant for CHECK that arrive while in REVIEW end the delivery as
      // ADMINISTRATOR_INTERRUPTED.
      machine.addTransition(SystemStates.REVIEW, new String[]{strings[11], strings[8], strings[22], strings[19], strings[21], strings[20]}, null, new StateAction[]{this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED)}, SystemStates.SHUTDOWN);
      // Stores REVIEW's key and enters CHECK, from which the strings[5] transitions return here
      // and shut down.
      machine.addTransition(SystemStates.REVIEW, strings[5], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.REVIEW.historyKey()), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.CHECK)}, SystemStates.CHECK);
      // Unlike ReadyState, REVIEW hides dialogs and the current item and restores the sequencer
      // before it enters TIMEOUT.
      machine.addTransition(SystemStates.REVIEW, strings[3], this.guardFactory.create(GuardID.TIMEOUT_GUARD), new StateAction[]{this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION), this.actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new RestoreSequencer())}, SystemStates.TIMEOUT);
   }

   /**
    * Holds FinishedState's transitions. Its forward event at index 26 replaces the index 13 event
    * used elsewhere, and its review filters reach CHECK with REVIEW's key.
    */
   private void addTimedReviewTransitions(ProgrammableStateMachine machine) {
      machine.addTransition(SystemStates.FinishedState, strings[2], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey())}, SystemStates.CHECK);
      // The next action decides which history is stored: SHOW_ITEM stores ReadyState's key, and a
      // review start stores FinishedState's own key on the next line.
      machine.addTransition(SystemStates.FinishedState, strings[26], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.ReadyState.historyKey())}, SystemStates.CHECK);
      machine.addTransition(SystemStates.FinishedState, strings[26], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.BEGIN_TIMED_REVIEW)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey())}, SystemStates.CHECK);
      // All four review filter events store REVIEW's key, so the matching CHECK transitions commit
      // the Review transaction into REVIEW.
      machine.addTransition(SystemStates.FinishedState, new String[]{strings[24], strings[29], strings[28], strings[27]}, this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.REVIEW.historyKey())}, SystemStates.CHECK);
      machine.addInternalTransition(SystemStates.FinishedState, strings[6], null, new StateAction[]{this.actionFactory.create(ActionID.DISPLAY_DELIVERY_FRAME_ACTION), this.actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)});
      machine.addInternalTransition(SystemStates.FinishedState, strings[3], this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.TIMEOUT_GUARD)), StateAction.NO_ACTIONS);
      // When navigation has timed out, all five navigation events stay in FinishedState and submit
      // a timeout event.
      machine.addInternalTransition(SystemStates.FinishedState, new String[]{strings[24], strings[29], strings[28], strings[27], strings[26]}, this.guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD), new StateAction[]{this.actionFactory.create(ActionID.SUBMIT_TIMEOUT_EVENT_ACTION)});
      machine.addInternalTransition(SystemStates.FinishedState, strings[7], null, new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new ProcessDurationEventsTransaction(), SystemStates.FinishedState)});
      // Events meant for CHECK that arrive while in FinishedState end the delivery as
      // ADMINISTRATOR_INTERRUPTED.
      machine.addTransition(SystemStates.FinishedState, new String[]{strings[11], strings[25], strings[30]}, null, new StateAction[]{this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED)}, SystemStates.SHUTDOWN);
      machine.addTransition(SystemStates.FinishedState, strings[5], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey()), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemStates.CHECK)}, SystemStates.CHECK);
      // Here the end request is guarded by the sequencer's next action being SCORE, not by
      // END_ASSESSMENT_GUARD; a resumable end shuts down as USER_INTERRUPTED.
      machine.addTransition(SystemStates.FinishedState, strings[10], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE), this.guardFactory.create(GuardID.IS_RESUMABLE_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.USER_INTERRUPTED)}, SystemStates.SHUTDOWN);
      // If the end cannot be resumed, the shared end-assessment steps are committed without a
      // prefix, because the sequencer is already at SCORE, followed by the usual archive and
      // shutdown sequence.
      machine.addTransition(SystemStates.FinishedState, strings[10], this.guardFactory.create(GuardID.AND_GUARD, this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE), this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.IS_RESUMABLE_GUARD))), new StateAction[]{this.actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, endAssessmentTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)}, SystemStates.SHUTDOWN);
      // When TIMEOUT_GUARD is true, the machine moves to TIMEOUT with no actions of its own.
      machine.addTransition(SystemStates.FinishedState, strings[3], this.guardFactory.create(GuardID.TIMEOUT_GUARD), StateAction.NO_ACTIONS, SystemStates.TIMEOUT);
   }

   private static void addIgnoredEventTransitions(ProgrammableStateMachine machine) {
      // Once the machine is in SHUTDOWN, these four events stay internal with no actions, so a
      // late break, pause or timer event cannot move it out.
      machine.addInternalTransition(SystemStates.SHUTDOWN, new String[]{strings[5], strings[4], strings[3], strings[2]}, null, StateAction.NO_ACTIONS);
   }

   /**
    * STARTUP's entry action submits an AdvanceEvent, and these transitions respond according to
    * the sequencer's next action.
    */
   private void addStartupTransitions(ProgrammableStateMachine machine) {
      // A break during startup stores STARTUP's history key before entering CHECK.
      machine.addTransition(SystemStates.STARTUP, strings[2], null, new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.STARTUP.historyKey())}, SystemStates.CHECK);
      // When the first step shows an item, the sequencer is advanced and the delivery frame is
      // made and shown in one commit targeting ReadyState.
      machine.addTransition(SystemStates.STARTUP, strings[13], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new AdvanceSequencer(), new MakeDeliveryFrame(), new ShowDeliveryFrame()}, SystemStates.ReadyState)}, SystemStates.ReadyState);
      // A self-transition at the start of the sequence records the start time and advances the
      // sequencer. Leaving and re-entering STARTUP runs its entry actions again, which submit
      // another AdvanceEvent.
      machine.addTransition(SystemStates.STARTUP, strings[6], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_SEQUENCE), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[]{new RecordStartTime(), new AdvanceSequencer()}, SystemStates.STARTUP), this.actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)}, SystemStates.STARTUP);
   }

   /**
    * Holds TIMEOUT's transitions. The strings[3] events repeat, advancing past timed-out items,
    * until CONTINUE_TIMEOUT_GUARD is false; strings[13] then picks the next state from the
    * sequencer's next action.
    */
   private void addTimeoutTransitions(ProgrammableStateMachine machine) {
      // The three strings[13] transitions cover SHOW_ITEM (ReadyState key, via CHECK), a review
      // start (FinishedState key, via CHECK) and SCORE (direct end of assessment).
      machine.addTransition(SystemStates.TIMEOUT, strings[13], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.ReadyState.historyKey())}, SystemStates.CHECK);
      machine.addTransition(SystemStates.TIMEOUT, strings[13], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.BEGIN_TIMED_REVIEW), new StateAction[]{this.actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemStates.FinishedState.historyKey())}, SystemStates.CHECK);
      // Scoring after a timeout runs the same clean-up, end-assessment, archive and shutdown
      // sequence as the ReadyState SCORE transition.
      machine.addTransition(SystemStates.TIMEOUT, strings[13], this.guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE), new StateAction[]{this.actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION), this.actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, endAssessmentTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION), this.actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemStates.SHUTDOWN), this.actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)}, SystemStates.SHUTDOWN);
      // While the timeout continues, each strings[3] event advances the sequencer, checks for a
      // breakable section, processes a follow-up event and audits the item exit, all without
      // leaving TIMEOUT.
      machine.addInternalTransition(SystemStates.TIMEOUT, strings[3], this.guardFactory.create(GuardID.CONTINUE_TIMEOUT_GUARD), new StateAction[]{this.actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new Object[]{new Transaction[]{new AdvanceSequencer()}}), this.actionFactory.create(ActionID.CHECK_FOR_BREAKABLE_SECTION_ACTION), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION), this.actionFactory.create(ActionID.AUDIT_ITEM_EXIT_ACTION)});
      // When the timeout no longer continues, final processing runs and a new AdvanceEvent is
      // submitted, which reaches one of the strings[13] transitions above if it maps to that name.
      machine.addInternalTransition(SystemStates.TIMEOUT, strings[3], this.guardFactory.create(GuardID.NOT_GUARD, this.guardFactory.create(GuardID.CONTINUE_TIMEOUT_GUARD)), new StateAction[]{this.actionFactory.create(ActionID.FINAL_TIMEOUT_PROCESSING_ACTION), this.actionFactory.create(ActionID.PROCESS_EVENT_ACTION, new AdvanceEvent())});
   }
}

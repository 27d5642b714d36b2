/*
 * Builds the driver's navigation state machine on a ProgrammableStateMachine. It registers four
 * states (ACTIVE, VALIDATING, ITEM_EXIT and SECTION_EXIT) and wires transitions between them, with
 * guards built by GuardFactory and actions built by ActionFactory. Advance, retreat, jump and
 * strings[9] requests leave ACTIVE for VALIDATING, then pass to ITEM_EXIT and, for advance and
 * jump, possibly SECTION_EXIT, before returning to ACTIVE. Most other requests are self
 * transitions on ACTIVE that open a dialog or tool and then clear the busy flag. The guards of the
 * first advance, retreat and jump transitions are kept through TransitionHandle objects and reused
 * by the later states. All keys come from the static strings table, which the static initializer
 * fills once per class load.
 */
package vue.exam.driver.state;

import com.dorlera.util.Validator;

import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ModeOption;
import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachineConfigurer;
import vue.exam.core.state.TransitionHandle;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.ProcessingCondition;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.RetreatEvent;
import vue.exam.driver.state.event.ReviewSelectionEvent;
import vue.exam.driver.state.guard.GuardID;

/**
 * Holds only its two factories, so one instance can configure any number of state machines; every
 * configure call builds fresh guard and action objects for its target.
 */
public final class DriverStateConfigurator
    implements StateMachineConfigurer
{
    /**
     * Both factories are checked with Validator.notNull before being stored, so configure can call
     * them without its own checks; strings is already filled here because the static initializer
     * runs when the class loads.
     */
    public DriverStateConfigurator(final GuardFactory guardFactory, final ActionFactory actionFactory)
    {
        Validator.notNull(strings[0], guardFactory);
        Validator.notNull(strings[1], actionFactory);
        this.guardFactory = guardFactory;
        this.actionFactory = actionFactory;
    }

    @Override
    public void configure(final ProgrammableStateMachine target)
    {
        // Read once at the start, so the test at the end of configure uses the value from before
        // any state or transition was registered.
        final int flags = SystemStates.flags;
        // The target is checked before the first addState call, so a null target fails before any
        // state is registered.
        Validator.notNull(strings[10], target);
        // ACTIVE
        target.addState(
            DriverStateConstants.ACTIVE,
            StateAction.NONE,
            new StateAction[] {
                actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)
            },
            new StateAction[] {
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, true),
                actionFactory.createAction(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION)
            }
        );

        // Called after ACTIVE is registered and before the other three states are added.
        target.setEnabled(true);

            // ITEM_EXIT
        target.addState(
            DriverStateConstants.ITEM_EXIT,
            new StateAction[] { actionFactory.createAction(ActionID.ITEM_EXIT_CONFIRMATION_ACTION) },
            new StateAction[] { actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true) },
            StateAction.NONE
        );

            // SECTION_EXIT
        target.addState(
            DriverStateConstants.SECTION_EXIT,
            new StateAction[] { actionFactory.createAction(ActionID.SECTION_EXIT_CONFIRMATION_ACTION) },
            new StateAction[] { actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true) },
            StateAction.NONE
        );

            // VALIDATING
        target.addState(
            DriverStateConstants.VALIDATING,
            new StateAction[] { actionFactory.createAction(ActionID.RESPONSE_VALIDATION_ACTION) },
            new StateAction[] { actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true) },
            StateAction.NONE
        );


        // the entry and exit actions share one condition instance.
        final ProcessingCondition processingGuard =
            (ProcessingCondition)actionFactory.createAction(ActionID.CAN_PROCESS_ENTRY_ACTION);
        // The entry action is created first and passed into the exit action's factory call, so
        // both actions work on the same ProcessingCondition object; creating them separately would
        // give each its own condition.
        target.setProcessingActions(
            processingGuard,
            actionFactory.createAction(ActionID.CAN_PROCESS_EXIT_ACTION, processingGuard)
        );

        // This CAN_PROCESS_ENTRY_ACTION is a new instance from a second createAction call, not
        // processingGuard, so it does not share the condition used by the processing actions
        // above.
        target.setDefaultActions(new StateAction[] { actionFactory.createAction(ActionID.CAN_PROCESS_ENTRY_ACTION)} );

        // Transitions
        final TransitionHandle advanceHandle = target.addTransition(
                DriverStateConstants.ACTIVE,
                strings[17],
                guardFactory.createGuard(
                    GuardID.OR_GUARD,
                    guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.UNDETERMINED),
                    guardFactory.createGuard(
                        GuardID.AND_GUARD,
                        guardFactory.createGuard(
                            GuardID.OR_GUARD,
                            guardFactory.createGuard(
                                GuardID.NOT_GUARD,
                                guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE)
                            ),
                            guardFactory.createGuard(
                                GuardID.AND_GUARD,
                                guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE),
                                guardFactory.createGuard(GuardID.EXPECT_NEXT_ASSESSMENT_GUARD)
                            )
                        ),
                        guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new AdvanceEvent())
                    )
                ),
                StateAction.NONE,
                DriverStateConstants.VALIDATING
        );

        // The retreat guard is an AND_GUARD over six parts: two negated PREVIOUS_ACTION_GUARD
        // checks (BEGIN_SEQUENCE, then the two review-start actions), both previous-navigation
        // availability guards, a negated PREVIOUS_SECTION_TIMED_OUT_GUARD, and
        // CAN_DRIVER_PROCESS_GUARD with a RetreatEvent. The handle is kept so that VALIDATING and
        // ITEM_EXIT reuse this same guard object.
        final TransitionHandle retreatHandle = target.addTransition(
                DriverStateConstants.ACTIVE,
                strings[4],
                guardFactory.createGuard(
                    GuardID.AND_GUARD,
                    guardFactory.createGuard(
                        GuardID.NOT_GUARD,
                        guardFactory.createGuard(GuardID.PREVIOUS_ACTION_GUARD, SequencerAction.BEGIN_SEQUENCE)
                    ),
                    guardFactory.createGuard(
                        GuardID.NOT_GUARD,
                        guardFactory.createGuard(
                                GuardID.PREVIOUS_ACTION_GUARD,
                                SequencerAction.BEGIN_UNTIMED_REVIEW,
                                SequencerAction.BEGIN_TIMED_REVIEW
                        )
                    ),
                    guardFactory.createGuard(GuardID.PREVIOUS_NAVIGATION_AVAILABLE_GUARD),
                    guardFactory.createGuard(GuardID.PREVIOUS_SECTION_NAVIGATION_AVAILABLE_GUARD),
                    guardFactory.createGuard(
                        GuardID.NOT_GUARD, guardFactory.createGuard(GuardID.PREVIOUS_SECTION_TIMED_OUT_GUARD)
                    ),
                    guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new RetreatEvent())
                ),
                StateAction.NONE,
                DriverStateConstants.VALIDATING
            );

        // Unlike advance and retreat, the jump guard is only CAN_DRIVER_PROCESS_GUARD with a
        // DefaultJumpEvent, and this is the only leg of the three that runs an action, hiding the
        // navigator dialog. jumpHandle lets VALIDATING, ITEM_EXIT and SECTION_EXIT reuse the
        // guard.
        final TransitionHandle jumpHandle = target.addTransition(
                DriverStateConstants.ACTIVE,
                strings[5],
                guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new DefaultJumpEvent()),
                new StateAction[] { actionFactory.createAction(ActionID.HIDE_NAVIGATOR_DIALOG_ACTION) },
                DriverStateConstants.VALIDATING
            );

        // One internal transition covers five keys at once (strings[21], [17], [4], [9] and [19])
        // under a SYSTEM_STATE_GUARD for SystemStates.LOCKED. Its only action clears the busy
        // flag, and ACTIVE is given as the state without a separate target.
        target.addInternalTransition(
            DriverStateConstants.ACTIVE,
            new String[] { strings[21], strings[17], strings[4], strings[9], strings[19] },
            guardFactory.createGuard(GuardID.SYSTEM_STATE_GUARD, SystemStates.LOCKED),
                new StateAction[] { actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false) }
        );

        // Guarded by the negation of the LOCKED check used in the internal transition above. The
        // two guards are exact opposites built from the same guard ID and argument, so for
        // strings[9] they split on the one system state.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[9],
            guardFactory.createGuard(
                GuardID.NOT_GUARD, guardFactory.createGuard(GuardID.SYSTEM_STATE_GUARD, SystemStates.LOCKED)
            ),
            StateAction.NONE,
            DriverStateConstants.VALIDATING
        );

        // The help dialog is bracketed by ENABLE_TIMING_ACTION false and true, so timing is
        // switched off while the dialog runs; reordering the array would leave timing off or time
        // the dialog. Busy is cleared last, after timing is back on.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[21],
            guardFactory.createGuard(GuardID.HELP_IS_AVAILABLE_GUARD),
            new StateAction[] {
                actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, false),
                actionFactory.createAction(ActionID.DISPLAY_HELP_DIALOG_ACTION),
                actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Same four-step bracket as help, but the guard is null and the middle action opens the
        // exhibit dialog.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[13],
            null,
            new StateAction[] {
                actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, false),
                actionFactory.createAction(ActionID.DISPLAY_EXHIBIT_DIALOG_ACTION),
                actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Same timing bracket with a null guard; the middle action is LOCK_RESPONSE_ACTION.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[8],
            null,
            new StateAction[] {
                actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, false),
                actionFactory.createAction(ActionID.LOCK_RESPONSE_ACTION),
                actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Requires NAVIGATOR_PANEL_IS_AVAILABLE_GUARD and the same CAN_DRIVER_PROCESS_GUARD with
        // DefaultJumpEvent that the jump transition uses. The delivery log entry is written last,
        // after the dialog and the busy reset.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[19],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.NAVIGATOR_PANEL_IS_AVAILABLE_GUARD),
                guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new DefaultJumpEvent())
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_NAVIGATOR_DIALOG_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false),
                actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            DriverStateConstants.ACTIVE
        );

        // No timing bracket here: the window manager opens and busy is cleared, with ACTIVE as the
        // target.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[16],
            guardFactory.createGuard(GuardID.IS_WINDOW_MANAGER_AVAILABLE_GUARD),
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_WINDOW_MANAGER_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // First of two strings[20] transitions with the same actions and target; this one passes
        // strings[3] to SOLUTION_AVAILABILITY_SETTING_GUARD and needs no final-answer check.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[20],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.SOLUTION_IS_AVAILABLE_GUARD),
                guardFactory.createGuard(GuardID.SOLUTION_AVAILABILITY_SETTING_GUARD, strings[3])
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Second strings[20] transition; it passes strings[2] to the setting guard and adds
        // ANSWER_IS_FINAL_GUARD, so this path also needs that guard to pass.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[20],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.SOLUTION_IS_AVAILABLE_GUARD),
                guardFactory.createGuard(GuardID.SOLUTION_AVAILABILITY_SETTING_GUARD, strings[2]),
                guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // First of two strings[11] transitions, for AvailabilityOption.ALWAYS together with
        // ModeOption.ON_DEMAND, with no final-answer check.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[11],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                guardFactory.createGuard(GuardID.CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD,
                    AvailabilityOption.ALWAYS),
                guardFactory.createGuard(GuardID.CORRECT_RESPONSE_MODE_SETTING_GUARD,
                    ModeOption.ON_DEMAND)
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.SHOW_CORRECT_RESPONSE_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Same actions as the one above, but for AvailabilityOption.ANSWER_FINAL, so it adds
        // ANSWER_IS_FINAL_GUARD; both strings[11] transitions need ON_DEMAND mode.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[11],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                guardFactory.createGuard(GuardID.CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD,
                    AvailabilityOption.ANSWER_FINAL),
                guardFactory.createGuard(GuardID.CORRECT_RESPONSE_MODE_SETTING_GUARD, ModeOption.ON_DEMAND),
                guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.SHOW_CORRECT_RESPONSE_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // strings[12] follows the same two-way pattern; this branch is for
        // AvailabilityOption.ALWAYS and has no mode check, unlike strings[11].
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[12],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                guardFactory.createGuard(GuardID.IS_CORRECT_AVAILABILITY_SETTING_GUARD, AvailabilityOption.ALWAYS)
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // The ANSWER_FINAL branch for strings[12], which needs ANSWER_IS_FINAL_GUARD as well.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[12],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                guardFactory.createGuard(GuardID.IS_CORRECT_AVAILABILITY_SETTING_GUARD, AvailabilityOption.ANSWER_FINAL),
                guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Comment dialog, guarded only by IS_COMMENT_AVAILABLE_GUARD; busy is cleared after the
        // dialog.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[15],
            guardFactory.createGuard(GuardID.IS_COMMENT_AVAILABLE_GUARD),
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_COMMENT_DIALOG_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Scratch pad dialog, same shape as the comment transition above.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[7],
            guardFactory.createGuard(GuardID.IS_SCRATCH_PAD_AVAILABLE_GUARD),
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_SCRATCH_PAD_DIALOG_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Symbol picker dialog, same shape as the comment and scratch pad transitions.
        target.addTransition(
            DriverStateConstants.ACTIVE,
            strings[6],
            guardFactory.createGuard(GuardID.IS_SYMBOL_PICKER_AVAILABLE_GUARD),
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_SYMBOL_PICKER_DIALOG_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // PROCESS_COMMAND_ACTION is wrapped in SET_SYSTEM_EXECUTING_ACTION true and false, so the
        // executing flag is set only for the command. Busy is cleared afterwards, and the
        // transition has a null guard.
        target.addInternalTransition(
            DriverStateConstants.ACTIVE,
            strings[14],
            null,
            new StateAction[] {
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true),
                actionFactory.createAction(ActionID.PROCESS_COMMAND_ACTION, false),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            }
        );

        // VALIDATING
        target.addTransition(
            DriverStateConstants.VALIDATING, strings[18], null,
            new StateAction[] {
                actionFactory.createAction(ActionID.DISPLAY_INFORMATION_DIALOG_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Reuses the ACTIVE advance guard object. That guard is an OR_GUARD: one branch is
        // NEXT_ACTION_GUARD with UNDETERMINED; the other is an AND_GUARD of a SCORE test (not
        // SCORE, or SCORE with EXPECT_NEXT_ASSESSMENT_GUARD) and CAN_DRIVER_PROCESS_GUARD with an
        // AdvanceEvent. Editing that tree changes every state that uses advanceHandle. strings[18]
        // out of VALIDATING, just above, returns to ACTIVE with an information dialog and clears
        // busy.
        target.addTransition(
            DriverStateConstants.VALIDATING, strings[17], advanceHandle.getGuard(), StateAction.NONE,
            DriverStateConstants.ITEM_EXIT
        );

        // Retreat, jump and strings[9] set executing true on the way to ITEM_EXIT; advance, just
        // above, passes StateAction.NONE instead.
        target.addTransition(
            DriverStateConstants.VALIDATING,
            strings[4],
            retreatHandle.getGuard(),
            new StateAction[] {  actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true) },
            DriverStateConstants.ITEM_EXIT
        );

        // Has no guard at all, although the strings[9] leg out of ACTIVE was gated on the system
        // not being LOCKED.
        target.addTransition(
            DriverStateConstants.VALIDATING,
            strings[9],
            null,
            new StateAction[] { actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true) },
            DriverStateConstants.ITEM_EXIT
        );

        // Reuses the jump guard from ACTIVE through jumpHandle.
        target.addTransition(
            DriverStateConstants.VALIDATING,
            strings[5],
            jumpHandle.getGuard(),
            new StateAction[] { actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true) },
            DriverStateConstants.ITEM_EXIT
        );

        // ITEM_EXIT
        target.addTransition(
            DriverStateConstants.ITEM_EXIT,
            strings[18],
            null,
            new StateAction[] {
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // ITEM_EXIT splits advance on EXIT_SECTION_GUARD. This branch negates it and also rechecks
        // the advance guard, then cancels accommodation, hides dialogs, sends an AdvanceEvent to
        // the driver, clears executing and logs, in that order. The other branch goes to
        // SECTION_EXIT. strings[18] out of ITEM_EXIT, just above, clears executing and busy and
        // returns to ACTIVE.
        target.addTransition(
            DriverStateConstants.ITEM_EXIT,
            strings[17],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.NOT_GUARD, guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD)),
                advanceHandle.getGuard()
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new AdvanceEvent()),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            DriverStateConstants.ACTIVE
        );

        // Retreat has no EXIT_SECTION_GUARD split, so from ITEM_EXIT it always goes straight back
        // to ACTIVE, with the same five-step action order as the advance branch and a
        // RetreatEvent.
        target.addTransition(
            DriverStateConstants.ITEM_EXIT,
            strings[4],
            retreatHandle.getGuard(),
            new StateAction[] {
                actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new RetreatEvent()),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            DriverStateConstants.ACTIVE
        );

        // The jump counterpart of the advance split. Its PROCESS_EVENT_ON_DRIVER_ACTION is created
        // without an event argument, and there is no delivery log step.
        target.addTransition(
            DriverStateConstants.ITEM_EXIT,
            strings[5],
            guardFactory.createGuard(
                GuardID.AND_GUARD,
                guardFactory.createGuard(GuardID.NOT_GUARD, guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD)),
                jumpHandle.getGuard()
            ),
            new StateAction[] {
                actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // No guard and no section split; the driver receives a ReviewSelectionEvent.
        target.addTransition(
            DriverStateConstants.ITEM_EXIT,
            strings[9],
            null,
            new StateAction[] {
                actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new ReviewSelectionEvent()),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // The complement of the advance branch at the top of ITEM_EXIT. The advance guard is not
        // rechecked here; executing is set true and control moves to SECTION_EXIT.
        target.addTransition(
            DriverStateConstants.ITEM_EXIT,
            strings[17],
            guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD),
            new StateAction[] { actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true) },
            DriverStateConstants.SECTION_EXIT
        );

        // Jump counterpart of the transition above; it also leaves the jump guard unchecked on the
        // way to SECTION_EXIT.
        target.addTransition(
            DriverStateConstants.ITEM_EXIT,
            strings[5],
            guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD),
            new StateAction[] { actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true) },
            DriverStateConstants.SECTION_EXIT
        );

        // SECTION_EXIT
        target.addTransition(
            DriverStateConstants.SECTION_EXIT,
            strings[17],
            advanceHandle.getGuard(),
            new StateAction[] {
                actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new AdvanceEvent()),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            DriverStateConstants.ACTIVE
        );

        // From SECTION_EXIT, jump returns to ACTIVE with the same actions as the non-section jump
        // branch of ITEM_EXIT. Advance, just above, mirrors the ITEM_EXIT advance actions,
        // including the log step.
        target.addTransition(
            DriverStateConstants.SECTION_EXIT,
            strings[5],
            jumpHandle.getGuard(),
            new StateAction[] {
                actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // Clears busy before executing, the reverse of the order the ITEM_EXIT strings[18]
        // transition uses.
        target.addTransition(
            DriverStateConstants.SECTION_EXIT,
            strings[18],
            null,
            new StateAction[] {
                actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false),
                actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
            },
            DriverStateConstants.ACTIVE
        );

        // ACTIVE is the initial state of a newly instantiated state machine.
        target.setInitialState(DriverStateConstants.ACTIVE);

        // Uses the flags value read at the top of configure and changes the static Event.count,
        // which is shared by every caller.
        if(flags != 0)
                Event.count++;
    }

    /**
     * Used only inside configure; each createAction call returns the action registered on that
     * call.
     */
    private final ActionFactory actionFactory;
    /**
     * Used for every guard in configure, including the nested combinator trees.
     */
    private final GuardFactory guardFactory;
    /**
     * Filled in the static initializer below; configure and the constructor read it by fixed
     * index, from 0 to 21, so it must keep at least 22 entries.
     */
    private static final String[] strings;

    // decodes the literals with a key that rotates over five values
    static
    {
        // The table has 22 entries, one for each index that the constructor and configure read.
        final String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        // The output array matches the input length, so each index maps one encoded entry to one
        // result.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            // toCharArray returns a fresh array, so the XOR below changes only this copy and not
            // the literal.
            final char[] chars = encoded[index].toCharArray();
            // Restarts at 0 for every entry, so each string's key cycle begins at the first key.
            int position = 0;
            do
            {
                final int key;
                // The key depends only on position modulo 5, so it repeats every five characters;
                // for example, position 7 gives 7 % 5 = 2 and key 74, and position 10 gives 0 and
                // key 118.
                switch (position % 5)
                {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 64;
                        break;
                }
                // XOR with the same key is its own inverse, so the same loop maps a value back and
                // forth.
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            while (position < chars.length);
            // intern returns the pooled canonical instance, so equal values from this table share
            // one String object with any equal interned string.
            strings[index] = new String(chars).intern();
        }
    }
}

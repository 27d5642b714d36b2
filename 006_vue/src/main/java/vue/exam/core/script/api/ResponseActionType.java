package vue.exam.core.script.api;

/**
 * The kinds of actions of a response condition, as scripts see them.
 */
public enum ResponseActionType {
    /** Scoring of an essay by the remote essay-scoring service. */
    IWS
}

package vue.exam.core.script.api;


/**
 * The administrator of the delivery, as scripts see it.
 */
public interface ImmutableAdministrator {

    String getPrimaryID();
}

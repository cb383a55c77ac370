package chatter;

/**
 * One action to be performed, with no arguments.
 */
public interface IAction {

    void perform();
}

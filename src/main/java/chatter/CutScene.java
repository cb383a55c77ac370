package chatter;

import chatter.contracts.UpdatoRenderoAware;

/**
 * A scene that plays over the game until getEnd reports true.
 */
public abstract class CutScene implements UpdatoRenderoAware {

    public abstract boolean getEnd();
}

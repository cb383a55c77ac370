/*
 * Marker combining per-frame update and layered rendering in one type.
 */
package chatter.contracts;

public interface UpdatoRenderoAware extends UpdateAware, RenderAware {

}

/*
 * Pairs each projection constant with one renderer instance, built once when the enum is
 * initialised and returned to every caller of getRenderer.
 */
package com.bratevia.renderer;

public enum EProjection {
    ICOSAHEDRAL(new IcosahedralRenderer()),
    EQUIRECTANGULAR(new EquirectangularRenderer());
    
    private IRenderer renderer;
    
    private EProjection(IRenderer renderer) {
        this.renderer = renderer;
    }
    
    public IRenderer getRenderer() {
        return renderer;
    }
}

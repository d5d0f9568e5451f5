package app.listeners;

import java.util.function.ToDoubleFunction;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.models.ModelCategory;

public final class AmountExtractor implements ToDoubleFunction {

    public final int mode;

    public AmountExtractor( int requestMode ){
        mode = requestMode;
    }

    @Override
    public double applyAsDouble( Object obj ) {
        // Mode 0 casts the element to EntityMovement, and any other mode casts it to
        // ModelCategory, so an element of the wrong type for the mode throws ClassCastException.
        switch ( mode ) {
            case 0: return ( (EntityMovement) obj ).getAmount();
            default: return ( (ModelCategory) obj ).getAmount();
        }
    }
}

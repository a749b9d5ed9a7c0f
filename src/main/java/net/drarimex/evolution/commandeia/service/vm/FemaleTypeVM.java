/*
 * Maps female type codes to enum kinds. getType scans in declaration order, so "VA" or "VP"
 * resolve to COW rather than ALL, and an unknown or null code yields null.
 */
package net.drarimex.evolution.commandeia.service.vm;

/**
 * Type de femelles
 */
public enum FemaleTypeVM {
    HEIFER("GE"),
    COW("VA", "VP"),
    ALL("VA", "VP", "GE");

    private String[] keys;

    FemaleTypeVM(String... keys){
        this.keys = keys;
    }

    public static FemaleTypeVM getType(String type){
        for (FemaleTypeVM femaleType : FemaleTypeVM.values()){
            for (String code : femaleType.getTypes()) {
                if(code.equals(type)){
                    return femaleType;
                }
            }
        }
        return null;
    }

    public String[] getTypes() {
        return this.keys;
    }
}

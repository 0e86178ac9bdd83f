package PriveVik;

/**
 * One cell of the board: a tile image and an action code for each layer.
 */
public class clsCellProperties{

    /**
     * Indexed by layer; in the tests -1 marks an empty layer.
     */
    public int[] iAryActionCode;
    public int[] iAryActorImgID;

}

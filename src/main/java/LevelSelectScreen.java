/**
 * Innings count selection menu.
 */
public final class LevelSelectScreen extends Layer {
    /**
     * Builds the screen from innigsSelect.ccbi with this screen as owner; a gradient goes behind
     * it only when the generic background image fails to load.
     */
    public LevelSelectScreen() {
        SceneNode scene = CcbiReader.loadScene("innigsSelect.ccbi", this);
        this.addChild(scene);

        if (TextureSprite.create("background_generic.png") == null) {
            this.addChildWithZOrder(GradientBarLayer.create(Debug.screenWidth, Debug.screenHeight, 0x40), -10);
        }

        Registrar.translateTree(this);
    }

    /**
     * Tags 1, 2 and 3 store 3, 6 or 9 in GameState.selectedDifficulty and start a level; tag 4
     * goes back to the menu; any other tag does nothing.
     */
    public final void onSelected(SceneNode selector) {
        Action action = new StartLevelAction();
        switch (selector.tag) {
        case 1:
            GameState.selectedDifficulty = 3;
            runSelection(selector, action);
            break;
        case 2:
            GameState.selectedDifficulty = 6;
            runSelection(selector, action);
            break;
        case 3:
            GameState.selectedDifficulty = 9;
            runSelection(selector, action);
            break;
        case 4:
            action = new ReturnToMenuListener();
            runSelection(selector, action);
            break;
        }
    }

    /**
     * The item must sit in a column whose parent is a row, each holding a tag-3 child, and the row
     * needs a child with the item's tag; without them this throws.
     */
    private static void runSelection(SceneNode item, Action action) {
        int i = 0;
        SceneNode column = item.parent;
        SceneNode xSlot = column.getChildByTag(3);
        SceneNode row = column.parent;
        SceneNode ySlot = row.getChildByTag(3);
        SceneNode keepGroupNode = row.getChildByTag(item.tag);

        // Every other entry in the item's column is hidden.
        for (; i < column.children.size(); i++) {
            if (column.children.elementAt(i) != item) {
                ((SceneNode) column.children.elementAt(i)).visible = false;
            }
        }

        // In the row, children of the same class as keepGroupNode are hidden, except keepGroupNode
        // itself.
        for (i = 0; i < row.children.size(); i++) {
            SceneNode child;
            if ((child = (SceneNode) row.children.elementAt(i)).getClass() == keepGroupNode.getClass() && child != keepGroupNode) {
                child.visible = false;
            }
        }

        // Both nodes move for 500 ms: the item to its column slot's y, keepGroupNode to the row
        // slot's y. The action runs only after the item arrives.
        MoveAction moveAlong = MoveAction.create(Point.create(item.position.x, xSlot.position.y), 500);
        MoveAction moveOpposite = MoveAction.create(Point.create(keepGroupNode.position.x, ySlot.position.y), 500);
        VoidCallbackAction callback = VoidCallbackAction.create(action);

        item.addAction(SequenceAction.create(new TimedAction[]{moveAlong, callback}));
        keepGroupNode.addAction(moveOpposite);
    }
}

/*
 * Builds a touch UI on a libGDX Stage whose controls each push float values through
 * pdInterface.sendFloat under their own name, and saves or loads those control states as text
 * preset files. initialize must run before any control is constructed, because every control reads
 * skin and registers itself in vvccs at construction. Presets pass through the shared preferences
 * object: saveFile asks each control to write its state into it and then writes it out, while
 * loadFile fills a fresh one from a file and asks each control to read its state back. Screens
 * switch by toggling the visibility of scrollPane, saveLoadTable and howToTable together with the
 * mainScreen and howTo flags. The file list is refreshed by clearing the stage, rebuilding the
 * save/load table and re-adding the top-level actors.
 */
package com.zalteria.ctrllervis;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalteria.drgndemo.PdInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Extends TouchVis, whose camera, shapeRenderer, project, width and height fields it uses, and
 * whose initialize, step, draw, resize and dispose it calls first in its own overrides.
 */
public class VvccVis extends TouchVis {
    public PdInterface pdInterface;

    /**
     * Registry of live controls keyed by name; each control constructor puts itself here, so a
     * second control with the same name replaces the first in step, draw, save and load. HashMap
     * iteration order is unspecified, so no control may rely on another being saved or loaded
     * before it.
     */
    public HashMap<String, Vvcc> vvccs;

    /**
     * Multiplier for every label and button font scale; initialize sets it to 1, so dialog titles
     * use 2 and dialog buttons 1.5.
     */
    public float fontScale;

    public SpriteBatch batch;
    /**
     * One image per how-to page; the array length comes from howToPages, so adding a page means
     * raising howToPages and loading one more texture in initialize.
     */
    public Texture[] howToTextures;
    public Texture buyFullTexture;

    public Stage stage;
    public Skin skin;
    public FreeTypeFontGenerator generator;

    /**
     * Shared preset state: controls write into it in save() and read from it in load(). loadFile
     * replaces it with an empty instance before parsing, so keys from an earlier preset do not
     * carry into the next load, while saveFile writes every key it holds, including keys no
     * control refreshed.
     */
    public Preset preferences;

    /**
     * While howTo is set, draw paints the current page over the stage; howToPage is 1-based and
     * indexes howToTextures as howToPage - 1, so it must stay within 1..howToPages.
     */
    public boolean howTo = false;
    public int howToPage = 1;
    public int howToPages = 2;

    /**
     * True while the main control screen shows; the back key uses it to choose between the exit
     * dialog and returning from another screen.
     */
    public boolean mainScreen = true;
    /**
     * Mode of the save/load screen: when true, file buttons load presets and the bundled presets
     * are listed; when false, file buttons offer to overwrite and the save row is shown, since
     * rebuilds set saveTable visible as !load.
     */
    public boolean load;

    public boolean locked = true;

    /**
     * Only stores the bridge; everything else is built in initialize, so no control may be
     * constructed before initialize has run.
     */
    public VvccVis(PdInterface pdInterface) {
        this.pdInterface = pdInterface;
    }

    /**
     * Builds fonts, skin, stage and the fixed screens in a set order: fonts and atlas regions
     * enter the skin before skin.load so its JSON styles can name them, and the stage exists
     * before the input multiplexer that feeds it. Font sizes follow project.x; with project.x =
     * 1080 the two fonts get (int)(1080 / 19.0) = 56 and (int)(1080 / 17.0) = 63 pixels.
     */
    @Override
    public void initialize() {
        super.initialize();

        batch = new SpriteBatch();

        howToTextures = new Texture[howToPages];
        howToTextures[0] = new Texture("dragon_howto_1.png");
        howToTextures[1] = new Texture("dragon_howto_2.png");

        buyFullTexture = new Texture("dragon_buyfull.png");


        // The projection is taken from the camera once here; resize does not reset it.
        batch.setProjectionMatrix(camera.combined);

        fontScale = 1;

        vvccs = new HashMap<>();
        preferences = new Preset();

        skin = new Skin();

        generator = new FreeTypeFontGenerator(Gdx.files.internal("LiberationMono-Regular.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The same parameter object is reused: its size is changed again before the second font is
        // generated.
        parameter.size = (int) (project.x / 19.0);
        BitmapFont liberation48Font = generator.generateFont(parameter);
        skin.add("liberation48", liberation48Font, BitmapFont.class);

        FileHandle skinFile = Gdx.files.internal("skin/skin_one.json");

        // check for atlas
        FileHandle atlasFile = skinFile.sibling("skin_one.atlas");
        // Regions have to be in the skin before skin.load, because drawables named in the JSON
        // styles are resolved from resources already present.
        if (atlasFile.exists())
            skin.addRegions(new TextureAtlas(atlasFile));



        parameter.size = (int) (project.x / 17.0);
        BitmapFont liberation64Font = generator.generateFont(parameter);

        skin.add("liberation64", liberation64Font, BitmapFont.class);

        // check for atlas
        if (atlasFile.exists())
            skin.addRegions(new TextureAtlas(atlasFile));

        // Loaded after the two fonts and the atlas regions were added, so styles in the JSON can
        // refer to them by name.
        skin.load(skinFile);

        // The generator is only needed to rasterize the fonts; the generated BitmapFonts stay
        // valid and belong to the skin, whose dispose frees them.
        generator.dispose();

        stage = new Stage();

        // Exit confirmation: result receives the object that was passed to button(), so only the
        // "Yes" choice ends the app and any other choice just closes the dialog.
        Dialog confirmExitDialog = new Dialog("", skin) {
            @Override
            protected void result(Object object) {
                if (object.toString().equals("Yes")) {
                    Gdx.app.exit();
                }
            }
        };

        // With fontScale 1 the title and message are drawn at twice their size and the buttons at
        // one and a half.
        confirmExitDialog.getTitleLabel().setFontScale(2 * fontScale);

        Label sure = new Label("Exit?", skin);
        sure.setFontScale(2 * fontScale);
        confirmExitDialog.text(sure);

        TextButton dialogTextButtonYes = new TextButton("Yes", skin);
        dialogTextButtonYes.getLabel().setFontScale(1.5f * fontScale);
        confirmExitDialog.button(dialogTextButtonYes, "Yes");

        TextButton dialogTextButtonNo = new TextButton("No", skin);
        dialogTextButtonNo.getLabel().setFontScale(1.5f * fontScale);
        // Unchecks No after each click so it is not left checked the next time the dialog is
        // shown.
        dialogTextButtonNo.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                dialogTextButtonNo.setChecked(false);
            }

        });

        confirmExitDialog.button(dialogTextButtonNo, "No");

        // Lets the Android back key reach the processors below instead of leaving the app
        // directly.
        Gdx.input.setCatchBackKey(true);

        // Back from a secondary screen restores the main scroll pane, hides the save/load and
        // how-to screens and resets the page to 1, so the next how-to visit starts from the first
        // page. It returns false, so the key is not reported as handled.
        InputProcessor backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {

                if (keycode == Input.Keys.BACK) {
                    // Back key pressed
                    if (mainScreen)
                        confirmExitDialog.show(stage);
                    else {
                        scrollPane.setVisible(true);
                        saveLoadTable.setVisible(false);
                        howToTable.setVisible(false);
                        mainScreen = true;
                        howToPage = 1;
                        howTo = false;
                    }

                }
                return false;

            }
        };

        // The stage comes first, so widgets such as a focused text field see keys before the back
        // handler does.
        InputMultiplexer multiplexer =  new InputMultiplexer(stage, backProcessor);

        Gdx.input.setInputProcessor(multiplexer);

        table = new Table();
        table.left();

        // Sized to the full project area by overriding its preferred size rather than by layout.
        dialog = new Dialog("", skin) {
            @Override
            public float getPrefWidth() {
                return project.x;
            }

            @Override
            public float getPrefHeight() {
                return project.y;
            }
        };



        // makeSaveLoadTable assigns saveLoadTable, saveTable and fileScrollPane, so it has to run
        // before saveLoadTable is added to the stage.
        makeSaveLoadTable();

        stage.addActor(saveLoadTable);
        saveLoadTable.setVisible(false);


        // The how-to screen is a single button that catches touches while draw paints the page
        // images over the stage.
        howToTable = new Table(skin);
        Button howToButton = new Button(skin);
        // A plain EventListener sees every event the button receives, so touchDown is picked out
        // by the event's string form. Each touch advances one page and passing the last page
        // returns to the main screen: with two pages the taps go page 1, page 2, main screen.
        howToButton.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                if (event.toString().equals("touchDown")) {
                    howToPage += 1;
                    if (howToPage > howToPages) {
                        howToPage = 1;
                        scrollPane.setVisible(true);
                        howToTable.setVisible(false);
                        howTo = false;
                        mainScreen = true;
                    }
                }

                // Returning false leaves the event unhandled for other listeners.
                return false;
            }
        });

        // Twice the project size, so the button covers the screen.
        howToTable.add(howToButton).width(project.x * 2).height(project.y * 2);

        stage.addActor(howToTable);
        howToTable.setVisible(false);
    }

    public ScrollPane scrollPane;
    /**
     * Replaced by each makeFileScrollPane call; callers read the old pane's scroll offset before a
     * rebuild and set it on the new pane afterwards.
     */
    public ScrollPane fileScrollPane;
    public Table table;
    public Table saveLoadTable;

    public Dialog dialog;

    public Table saveTable;
    public Table howToTable;

    /**
     * Rebuilds the whole save/load screen: a close button, a header, the save row and a freshly
     * listed file pane. A new saveLoadTable replaces the old one, so callers refreshing the screen
     * clear the stage first and re-add saveLoadTable, scrollPane and howToTable. recSize is one
     * sixteenth of project.x, e.g. 67.5 when project.x is 1080.
     */
    public void makeSaveLoadTable() {
        float recSize = project.x / 16;
        saveLoadTable = new Table(skin);

        saveLoadTable.setWidth(project.x);
        saveLoadTable.setHeight(project.y);

        TextButton backButton = new TextButton("X", skin);
        // Close returns to the main screen and drops keyboard focus, so a text field on the hidden
        // screen no longer takes typing.
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                backButton.setChecked(false);
                scrollPane.setVisible(true);
                saveLoadTable.setVisible(false);
                mainScreen = true;
                stage.setKeyboardFocus(null);
            }
        });
        backButton.getLabel().setFontScale(1.5f * fontScale);

        saveLoadTable.add(backButton).right();
        saveLoadTable.row();

        // Header labels use the skin's default label style, larger than the "smaller" style of the
        // file section labels.
        Actor selectPresetLab = makeHeader("Select Preset");

        saveLoadTable.add(selectPresetLab);
        saveLoadTable.row();

        //SAVE table
        saveTable = new Table(skin);

        // Preset name field of at most 33 characters; the filter accepts only digits, ASCII
        // letters, '-', '_', '.' and space, checked one typed character at a time. The name
        // becomes drgn/<name>.drgn under external storage.
        final TextField textField = new TextField("", skin);
        textField.setMaxLength(33);
        textField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                for (char b : "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM-_. ".toCharArray()) {
                    if (b == c) {
                        return true;
                    }
                }
                return false;
            }
        });

        // Two thirds of the screen wide and 1.333 recSize tall, about 90 pixels when project.x is
        // 1080.
        saveTable.add(textField).width(project.x * 0.666f).height(recSize * 1.333f);

        final TextButton textFieldSubmit = new TextButton("SAVE", skin);
        textFieldSubmit.getLabel().setFontScale(fontScale);
        textFieldSubmit.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                textFieldSubmit.setChecked(false);
                // An empty name does nothing and the screen stays open; otherwise the preset is
                // saved, the field cleared, focus dropped and the on-screen keyboard hidden before
                // the main screen returns.
                if (!textField.getText().equals("")) {
                    saveFile("drgn/" + textField.getText() + ".drgn");
                    scrollPane.setVisible(true);
                    saveLoadTable.setVisible(false);
                    mainScreen = true;
                    textField.setText("");
                    stage.setKeyboardFocus(null);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }

            }

        });

        saveTable.add(textFieldSubmit);

        // Separated from the header by one recSize.
        saveLoadTable.add(saveTable).padTop(recSize);
        saveLoadTable.row();

        // The file pane is rebuilt on every call, so its listing shows the files present when the
        // screen is built.
        makeFileScrollPane();

        saveLoadTable.add(fileScrollPane).width(project.x);
        saveLoadTable.top();
    }

    /**
     * Lists preset files in groups: .drgn files in external drgn/ under a home/drgn heading, .drgn
     * files at the external root, and, in load mode, the bundled presets from internal drgn/.
     * Directories and other extensions are skipped. Rows from drgn/ and from the root use
     * different builders because their paths differ.
     */
    public void makeFileScrollPane() {
        float recSize = project.x / 16;

        Table fileSelectTable = new Table(skin);

        fileScrollPane = new ScrollPane(fileSelectTable,skin);
        // Pane parts are sized to recSize, 67.5 pixels when project.x is 1080, with the horizontal
        // knob twice as wide, and fading is turned off so the bars stay on screen.
        fileScrollPane.getStyle().background.setMinWidth(recSize);
        fileScrollPane.getStyle().background.setMinHeight(recSize);
        fileScrollPane.getStyle().vScroll.setMinWidth(recSize);
        fileScrollPane.getStyle().vScroll.setMinHeight(recSize);
        fileScrollPane.getStyle().hScrollKnob.setMinWidth(recSize * 2f);
        fileScrollPane.getStyle().hScrollKnob.setMinHeight(recSize);
        fileScrollPane.getStyle().vScrollKnob.setMinWidth(recSize);
        fileScrollPane.getStyle().vScrollKnob.setMinHeight(recSize);
        fileScrollPane.setFadeScrollBars(false);

        FileHandle files[];
        FileHandle homeFiles[];

        boolean rattleRemove = false;

        // list() on a missing directory gives an empty array, so an absent drgn/ folder just
        // leaves its section empty.
        files = Gdx.files.external("").list();
        homeFiles = Gdx.files.external("drgn/").list();

        Actor homeFilesLabel = makeLabel("home/drgn");

        // The home/drgn heading is always added, even when the folder holds no presets.
        fileSelectTable.add(homeFilesLabel).left();
        fileSelectTable.row();

        for (FileHandle file : homeFiles) {
            if (!Gdx.files.external(file.path()).isDirectory() && file.extension().equals("drgn")) {
                Table fileTable = makeFileButtonsDrgn(file.name());

                fileSelectTable.add(fileTable).left().padRight(recSize);
                fileSelectTable.row();

            }
        }


        boolean addHomeLabel = false;
        for (FileHandle file : files) {
            if (!Gdx.files.external(file.path()).isDirectory() && file.extension().equals("drgn")) {

                // The home/ heading is added only once the first matching root file is found, so
                // it never appears above an empty section.
                if (!addHomeLabel) {
                    Actor homeLabel = makeLabel("home/");

                    fileSelectTable.add(homeLabel).left();
                    fileSelectTable.row();

                    addHomeLabel = true;
                }

                // A rattlesSs.drgn at the root turns on the extra button below.
                if (file.name().matches("rattlesSs.drgn"))
                    rattleRemove = true;

                Table fileTable = makeFileButtons(file.name());

                fileSelectTable.add(fileTable).left().padRight(recSize);
                fileSelectTable.row();

            }
        }

        // The button deletes each listed name plus .drgn from the external root, swallowing any
        // exception per file so one failure does not stop the rest, then rebuilds the save/load
        // screen in its current mode.
        if (rattleRemove) {
            TextButton noRattleButton = new TextButton("Delete old presets?", skin);
            noRattleButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    for (String file : new String[]{"806","807","alarm techno two","basis by cup",
                            "chainchamber","clack","coininit","concrete","crossjung","crushed hornet","Dinon","disconnect","Drassin","flap",
                            "flutter","For only","golgotha","golgotha","grid grime","light","marchh","marchh","marchh",
                            "matrix","matrix","mewtwo","onetwothree","pit","polyi","pound pound","pow","rattlesSs","rustvvvia",
                            "screech","stairs","tribe3","wash"}) {
                        try {
                            Gdx.files.external(file + ".drgn").delete();
                        } catch (Exception e) {
                        }
                    }

                    // stage.clear removes every actor, so the three top-level actors are re-added
                    // in the same order with the save/load screen showing.
                    stage.clear();

                    makeSaveLoadTable();
                    stage.addActor(saveLoadTable);
                    stage.addActor(scrollPane);
                    stage.addActor(howToTable);
                    scrollPane.setVisible(false);
                    howToTable.setVisible(false);
                    saveLoadTable.setVisible(true);
                    saveTable.setVisible(!load);
                    mainScreen = false;
                    makeFileScrollPane();

                    stage.setKeyboardFocus(null);
                }

            });

            fileSelectTable.add(noRattleButton);
            fileSelectTable.row();
        }

        fileSelectTable.padBottom(recSize);

        // Bundled presets ship with the app and are read from internal storage, which is
        // read-only, so they are listed for loading only.
        if (load) {
            Actor defaultsLabel = makeLabel("Default presets:");
            fileSelectTable.add(defaultsLabel).left();
            fileSelectTable.row();

            files = Gdx.files.internal("drgn/").list();
            for (FileHandle file : files) {
                if (!Gdx.files.internal(file.path()).isDirectory() && file.extension().equals("drgn")) {
                    Table fileTable = makeDefaultFileButton(file.name());

                    fileSelectTable.add(fileTable).left().padRight(recSize);
                    fileSelectTable.row();
                }
            }
        }
        // A blank row set to grow horizontally, so the table's column stretches across the pane.
        fileSelectTable.add(makeLabel(" ")).growX();
    }

    public Label makeHeader(String content) {
        Label header = new Label(content ,skin);
        header.setFontScale(fontScale);
        return header;
    }

    /**
     * Uses the skin's "smaller" label style; the skin JSON must define it, or Skin throws when the
     * label is built.
     */
    public Label makeLabel(String content) {
        Label label = new Label(content, skin, "smaller");
        label.setFontScale(fontScale);
        return label;
    }

    /**
     * Row for a preset at the external root: the name button loads it in load mode or asks to
     * overwrite it in save mode, and DEL asks before deleting it. Paths use the bare file name, so
     * they resolve against the external root.
     */
    public Table makeFileButtons(final String name) {
        Table fileTable = new Table(skin);

        final TextButton textButton = new TextButton(name, skin);
        textButton.getLabel().setFontScale(fontScale);
        textButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                textButton.setChecked(false);

                // In load mode the click loads at once. In save mode a confirmation dialog opens,
                // and its result rebuilds the file screen.
                if (load) {
                    loadFile(name, false);
                }
                else {
                    Dialog dialog = new Dialog("", skin) {
                        @Override
                        protected void result(Object object) {

                            // stage.clear removes every actor, including this dialog, so the three
                            // top-level actors must be re-added. The scroll offset is read from
                            // the old pane before makeSaveLoadTable replaces fileScrollPane and
                            // then set on the new pane, keeping the list where it was.
                            stage.clear();

                            float finalScroll = fileScrollPane.getScrollY();
                            makeSaveLoadTable();
                            fileScrollPane.setScrollY(finalScroll);

                            stage.addActor(saveLoadTable);
                            stage.addActor(scrollPane);
                            stage.addActor(howToTable);
                            howToTable.setVisible(false);

                            // Yes overwrites and leaves the main screen showing; No returns to the
                            // file screen with the save row shown as !load.
                            if (object.toString().equals("Yes")) {
                                saveFile(name);

                                scrollPane.setVisible(true);
                                saveLoadTable.setVisible(false);
                            }
                            else {
                                saveTable.setVisible(!load);
                                scrollPane.setVisible(false);
                                saveLoadTable.setVisible(true);
                                mainScreen = false;
                            }

                        }
                    };

                    // With fontScale 1 the title and message show at twice their size and the
                    // buttons at one and a half.
                    dialog.getTitleLabel().setFontScale(2 * fontScale);

                    Label sure = new Label("Overwrite?", skin);
                    sure.setFontScale(2 * fontScale);
                    dialog.text(sure);

                    TextButton dialogTextButtonYes = new TextButton("Yes", skin);
                    dialogTextButtonYes.getLabel().setFontScale(1.5f * fontScale);
                    dialog.button(dialogTextButtonYes, "Yes");

                    TextButton dialogTextButtonNo = new TextButton("No", skin);
                    dialogTextButtonNo.getLabel().setFontScale(1.5f * fontScale);
                    dialog.button(dialogTextButtonNo, "No");

                    dialog.show(stage);
                }

                // Runs right after the click in both modes, so in save mode the main screen shows
                // behind the overwrite dialog until it is answered.
                scrollPane.setVisible(true);
                saveLoadTable.setVisible(false);
                mainScreen = true;
                stage.setKeyboardFocus(null);
            }
        });

        fileTable.add(textButton);

        final TextButton deleteButton = new TextButton("DEL", skin);
        deleteButton.getLabel().setFontScale(fontScale);
        deleteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Both answers rebuild the file screen, so a deleted file drops out of the list
                // while the scroll offset is kept.
                Dialog dialog = new Dialog("", skin) {
                    @Override
                    protected void result(Object object) {
                        if (object.toString().equals("Yes")) {

                            // Deletes at the external root only when the answer is Yes.
                            Gdx.files.external(name).delete();

                        }

                        stage.clear();

                        float finalScroll = fileScrollPane.getScrollY();
                        makeSaveLoadTable();
                        fileScrollPane.setScrollY(finalScroll);

                        stage.addActor(saveLoadTable);
                        stage.addActor(scrollPane);
                        stage.addActor(howToTable);
                        howToTable.setVisible(false);
                        saveTable.setVisible(!load);
                        scrollPane.setVisible(false);
                        saveLoadTable.setVisible(true);

                    }
                };

                dialog.getTitleLabel().setFontScale(2 * fontScale);

                Label sure = new Label("Delete?", skin);
                sure.setFontScale(2 * fontScale);
                dialog.text(sure);

                TextButton dialogTextButtonYes = new TextButton("Yes", skin);
                dialogTextButtonYes.getLabel().setFontScale(1.5f * fontScale);
                dialog.button(dialogTextButtonYes, "Yes");

                TextButton dialogTextButtonNo = new TextButton("No", skin);
                dialogTextButtonNo.getLabel().setFontScale(1.5f * fontScale);
                dialog.button(dialogTextButtonNo, "No");

                // Unchecked before showing the dialog so DEL does not stay toggled.
                deleteButton.setChecked(false);
                dialog.show(stage);
            }

        });

        fileTable.add(deleteButton).padLeft(project.x / 24);

        final TextButton dupButton = new TextButton("DUP", skin);
        dupButton.getLabel().setFontScale(fontScale);
        dupButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Acts only when the click left the button checked; setChecked(false) below fires
                // another change event, which this check ignores.
                if (dupButton.isChecked()) {
                    int i = 1;
                    // Finds the first free copy name by counting up: for song.drgn with
                    // songdup1.drgn already present, i ends at 2 and the copy is songdup2.drgn.
                    while (Gdx.files.external(Gdx.files.external(name).nameWithoutExtension() + "dup" + Integer.toString(i) + ".drgn").exists()) {
                        i += 1;
                    }

                    Gdx.files.external(name).copyTo(Gdx.files.external(Gdx.files.external(name).nameWithoutExtension() + "dup" + Integer.toString(i) + ".drgn"));

                    dupButton.setChecked(false);

                    // The scroll offset is read before clearing and rebuilding, then set on the
                    // new pane.
                    float finalScroll = fileScrollPane.getScrollY();
                    stage.clear();

                    makeSaveLoadTable();
                    fileScrollPane.setScrollY(finalScroll);

                    stage.addActor(saveLoadTable);
                    stage.addActor(scrollPane);
                    stage.addActor(howToTable);
                    howToTable.setVisible(false);
                    saveTable.setVisible(!load);
                    scrollPane.setVisible(false);
                    saveLoadTable.setVisible(true);
                }
            }
        });

        return fileTable;
    }

    /**
     * Same row as makeFileButtons for presets inside external drgn/: load, overwrite and delete
     * put "drgn/" before the name.
     */
    public Table makeFileButtonsDrgn(final String name) {
        Table fileTable = new Table(skin);

        final TextButton textButton = new TextButton(name, skin);
        textButton.getLabel().setFontScale(fontScale);
        textButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                textButton.setChecked(false);

                if (load) {
                    loadFile("drgn/" + name, false);
                }
                else {
                    Dialog dialog = new Dialog("", skin) {
                        @Override
                        protected void result(Object object) {

                            // Same rebuild as for root presets: clear, keep the scroll offset,
                            // re-add the three top-level actors.
                            stage.clear();

                            float finalScroll = fileScrollPane.getScrollY();
                            makeSaveLoadTable();
                            fileScrollPane.setScrollY(finalScroll);

                            stage.addActor(saveLoadTable);
                            stage.addActor(scrollPane);
                            stage.addActor(howToTable);
                            howToTable.setVisible(false);

                            if (object.toString().equals("Yes")) {
                                saveFile("drgn/" + name);

                                scrollPane.setVisible(true);
                                saveLoadTable.setVisible(false);
                            }
                            else {
                                saveTable.setVisible(!load);
                                scrollPane.setVisible(false);
                                saveLoadTable.setVisible(true);
                                mainScreen = false;
                            }

                        }
                    };

                    dialog.getTitleLabel().setFontScale(2 * fontScale);

                    Label sure = new Label("Overwrite?", skin);
                    sure.setFontScale(2 * fontScale);
                    dialog.text(sure);

                    TextButton dialogTextButtonYes = new TextButton("Yes", skin);
                    dialogTextButtonYes.getLabel().setFontScale(1.5f * fontScale);
                    dialog.button(dialogTextButtonYes, "Yes");

                    TextButton dialogTextButtonNo = new TextButton("No", skin);
                    dialogTextButtonNo.getLabel().setFontScale(1.5f * fontScale);
                    dialog.button(dialogTextButtonNo, "No");

                    dialog.show(stage);
                }

                // Runs right after the click, so in save mode the main screen shows behind the
                // overwrite dialog.
                scrollPane.setVisible(true);
                saveLoadTable.setVisible(false);
                mainScreen = true;
                stage.setKeyboardFocus(null);
            }
        });

        fileTable.add(textButton);

        final TextButton deleteButton = new TextButton("DEL", skin);
        deleteButton.getLabel().setFontScale(fontScale);
        deleteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog dialog = new Dialog("", skin) {
                    @Override
                    protected void result(Object object) {
                        if (object.toString().equals("Yes")) {

                            // Deletion stays inside the drgn/ folder; both answers rebuild the
                            // screen.
                            Gdx.files.external("drgn/" + name).delete();

                        }

                        stage.clear();

                        float finalScroll = fileScrollPane.getScrollY();
                        makeSaveLoadTable();
                        fileScrollPane.setScrollY(finalScroll);

                        stage.addActor(saveLoadTable);
                        stage.addActor(scrollPane);
                        stage.addActor(howToTable);
                        howToTable.setVisible(false);
                        saveTable.setVisible(!load);
                        scrollPane.setVisible(false);
                        saveLoadTable.setVisible(true);

                    }
                };

                dialog.getTitleLabel().setFontScale(2 * fontScale);

                Label sure = new Label("Delete?", skin);
                sure.setFontScale(2 * fontScale);
                dialog.text(sure);

                TextButton dialogTextButtonYes = new TextButton("Yes", skin);
                dialogTextButtonYes.getLabel().setFontScale(1.5f * fontScale);
                dialog.button(dialogTextButtonYes, "Yes");

                TextButton dialogTextButtonNo = new TextButton("No", skin);
                dialogTextButtonNo.getLabel().setFontScale(1.5f * fontScale);
                dialog.button(dialogTextButtonNo, "No");

                deleteButton.setChecked(false);
                dialog.show(stage);
            }

        });

        fileTable.add(deleteButton).padLeft(project.x / 24);

        final TextButton dupButton = new TextButton("DUP", skin);
        dupButton.getLabel().setFontScale(fontScale);
        dupButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (dupButton.isChecked()) {
                    int i = 1;
                    // The free-name search counts i up from 1 until no file with that name exists.
                    while (Gdx.files.external(Gdx.files.external(name).nameWithoutExtension() + "dup" + Integer.toString(i) + ".drgn").exists()) {
                        i += 1;
                    }

                    Gdx.files.external(name).copyTo(Gdx.files.external(Gdx.files.external(name).nameWithoutExtension() + "dup" + Integer.toString(i) + ".drgn"));

                    dupButton.setChecked(false);

                    float finalScroll = fileScrollPane.getScrollY();
                    stage.clear();

                    makeSaveLoadTable();
                    fileScrollPane.setScrollY(finalScroll);

                    stage.addActor(saveLoadTable);
                    stage.addActor(scrollPane);
                    stage.addActor(howToTable);
                    howToTable.setVisible(false);
                    saveTable.setVisible(!load);
                    scrollPane.setVisible(false);
                    saveLoadTable.setVisible(true);
                }
            }
        });

        return fileTable;
    }

    /**
     * Row for a bundled preset: the label drops the last five characters, ".drgn", so beat.drgn
     * shows as beat. Only .drgn files reach here, so the name is always long enough.
     */
    public Table makeDefaultFileButton(final String name) {
        Table fileTable = new Table(skin);

        final TextButton textButton = new TextButton(name.substring(0, name.length() - 5), skin);
        textButton.getLabel().setFontScale(fontScale);
        textButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Loads from internal storage, then returns to the main screen.
                loadFile("drgn/" + name, true);
                textButton.setChecked(false);
                scrollPane.setVisible(true);
                saveLoadTable.setVisible(false);
                mainScreen = true;
                stage.setKeyboardFocus(null);
            }
        });

        fileTable.add(textButton);

        return fileTable;
    }


    /**
     * Steps the base first, then each registered control in HashMap order.
     */
    @Override
    public void step() {
        super.step();
        for (Map.Entry<String, Vvcc> vvcc : vvccs.entrySet()) {
            vvcc.getValue().step();
        }
    }

    /**
     * Draw order sets layering: the stage first, then the how-to page over it, then each control's
     * own draw on top.
     */
    @Override
    public void draw() {
        super.draw();

        shapeRenderer.begin();
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.end();

        // The act delta is capped at 1/30 s, so after a 0.5 s stall stage actions advance only
        // about 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
        stage.draw();


        // The overlay first covers the stage with opaque grey, then draws page howToPage - 1
        // stretched to width by height.
        if (howTo) {
            shapeRenderer.begin();
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0.37f, 0.37f, 0.37f, 1);
            shapeRenderer.rect(0, 0, width, height);
            shapeRenderer.end();

            batch.begin();
            batch.draw(howToTextures[howToPage - 1], 0, 0, width, height);
            batch.end();
        }

        for (Map.Entry<String, Vvcc> vvcc : vvccs.entrySet()) {
            vvcc.getValue().draw();
        }
    }

    /**
     * Frees what initialize created; the font generator was already disposed there, and the fonts
     * go with the skin.
     */
    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();

        // One dispose per loaded page texture.
        for (int i = 0; i < howToTextures.length; i++) {
            howToTextures[i].dispose();
        }
        buyFullTexture.dispose();
        stage.dispose();
        skin.dispose();
    }

    /**
     * The stage viewport follows the new size; true recentres its camera.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        stage.getViewport().update(width, height, true);
    }


    /**
     * Parses a preset text file of lines "type key value", split on single spaces, into a fresh
     * Preset, then calls load() on every registered control. isInternal picks bundled files over
     * external storage. Lines whose first word is not float, string or boolean are skipped, blank
     * ones included; a matching line with fewer than three words throws, and words after the third
     * are ignored, so keys and values cannot contain spaces.
     */
    public void loadFile(String filePath, boolean isInternal) {

        preferences = new Preset();
        Scanner scanner = new Scanner(isInternal ? Gdx.files.internal(filePath).readString() : Gdx.files.external(filePath).readString());

        while(scanner.hasNextLine()) {
            String value[] = scanner.nextLine().split(" ");

            // For example "float vol 0.8" becomes putFloat("vol", 0.8f); Boolean.parseBoolean
            // gives true only for "true" in any case and false for anything else.
            if (value[0].equals("float")) {
                preferences.putFloat(value[1], Float.parseFloat(value[2]));
            }
            else if (value[0].equals("string")) {
                preferences.putString(value[1], value[2]);
            }
            else if (value[0].equals("boolean")) {
                preferences.putBoolean(value[1], Boolean.parseBoolean(value[2]));
            }
        }

        scanner.close();

        // Controls read only after the whole file is parsed, so a control that uses several keys
        // sees all of them.
        for (Map.Entry<String, Vvcc> vvcc : vvccs.entrySet()) {
            vvcc.getValue().load();
        }
    }

    /**
     * Collects state from every control into preferences, then rewrites the file relative to
     * external storage. delete() comes first so the appending writes start from an empty file.
     * Each entry becomes one line "type key value", grouped as floats, strings, then booleans, in
     * HashMap order within each group, which loadFile reads back.
     */
    public void saveFile(String filePath) {
        for (Map.Entry<String, Vvcc> vvcc : vvccs.entrySet()) {
            vvcc.getValue().save();
        }

        FileHandle file = Gdx.files.external(filePath);

        file.delete();

        for (Map.Entry<String, Float> value : preferences.floatMap.entrySet()) {
            file.writeString("float " + value.getKey() + " " + value.getValue().toString() + "\n", true);
        }

        for (Map.Entry<String, String> value : preferences.stringMap.entrySet()) {
            file.writeString("string " + value.getKey() + " " + value.getValue() + "\n", true);
        }

        for (Map.Entry<String, Boolean> value : preferences.booleanMap.entrySet()) {
            file.writeString("boolean " + value.getKey() + " " + value.getValue().toString() + "\n", true);
        }
    }

    /**
     * Base for a named control: save() writes its state into preferences, load() reads it back,
     * and step and draw run each frame from the outer step and draw.
     */
    public abstract class Vvcc extends Vis {
        /**
         * Defaults to ""; subclasses set it in their constructors, and it serves as the key in
         * vvccs, in preferences and in sendFloat.
         */
        public String name = "";

        public abstract void save();
        public abstract void load();

        @Override
        public abstract void step();

        @Override
        public abstract void draw();
    }

    /**
     * Three maps by value type, so the same key may appear in more than one. getFloat and
     * getBoolean unbox the stored value, so a missing key throws NullPointerException and callers
     * check containsKey first; getString returns null for a missing key.
     */
    public class Preset {
        public HashMap<String, Float> floatMap = new HashMap<String, Float>();
        public HashMap<String, String> stringMap = new HashMap<String, String>();
        public HashMap<String, Boolean> booleanMap = new HashMap<String, Boolean>();

        public void putFloat(String key, float value) {
            floatMap.put(key, value);
        }

        public void putString(String key, String value) {
            stringMap.put(key, value);
        }
        public void putBoolean(String key, boolean value) {
            booleanMap.put(key, value);
        }
        public float getFloat(String key) {
            return floatMap.get(key);
        }

        public String getString(String key) {
            return stringMap.get(key);
        }
        public boolean getBoolean(String key) {
            return booleanMap.get(key);
        }
    }


    /**
     * Sends 1 or 0 under its name when the button's checked state changes, and keeps that state as
     * a boolean preset.
     */
    public class ToggleVvcc extends Vvcc {
        public final Button button = new Button(skin, "default");

        public ToggleVvcc(String name) {
            this.name = name;
            button.addListener(new ChangeListener() {
                // change remembers the last state sent, so repeated change events with the same
                // checked state send nothing; it starts false, so an early uncheck sends nothing
                // either.
                boolean change = false;
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (button.isChecked() != change) {
                        change = button.isChecked();
                        pdInterface.sendFloat(ToggleVvcc.this.name, button.isChecked() ? 1 : 0);
                    }
                }
            });
            vvccs.put(this.name, this);
        }


        @Override
        public void save() {
            preferences.putBoolean(name, button.isChecked());
        }

        @Override
        public void load() {
            // Without a stored key the button keeps its current state. setChecked fires the
            // listener, which sends only if the state differs from the last one sent; the send
            // here covers the case where it did not.
            if (preferences.booleanMap.containsKey(name)) {
                button.setChecked(preferences.getBoolean(name));
                pdInterface.sendFloat(name, button.isChecked() ? 1f : 0f);
            }
        }

        @Override
        public void step() {

        }

        @Override
        public void draw() {

        }
    }

    /**
     * Numeric field bound to "global_tempo", starting at 120, whose edits are also sent through
     * sendValue with a lower bound.
     */
    public class TempoVvcc extends NumFieldVvcc {
        public TempoVvcc() {
            super("global_tempo", 120);

            // Replaces the filter set by the super constructor and adds a second listener; both
            // fire on each edit in the order added, the first sending the raw value and this one
            // the bounded value, so the bounded value arrives last.
            textField.setTextFieldFilter(new NumericFilter(false));
            textField.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    sendValue();
                }
            });
        }

        /**
         * Values of 10 or below are sent as 10: 5 gives 10, an empty field (read as 0) gives 10,
         * 140 gives 140.
         */
        public void sendValue() {
            pdInterface.sendFloat(name, getValue() > 10 ? getValue() : 10);
        }

        public void addTempo(long value) {
            // The current value is truncated before adding, so "120.7" with value 5 becomes "125".
            textField.setText(Long.toString((long) getValue() + value));
            // setText fires no change event, so the new tempo is sent here.
            sendValue();
        }

        @Override
        public void load() {
            // super.load restores the field from the "global_tempo" key or resets it to 120; a
            // string under "tempo" then takes precedence.
            super.load();
            if (preferences.stringMap.containsKey("tempo")) {
                textField.setText(preferences.getString("tempo"));
                pdInterface.sendFloat("global_tempo", Float.parseFloat(textField.getText()));
            }
        }

    }

    /**
     * Text field holding a number: each edit sends getValue() under the control's name, and save
     * and load keep the raw text as a string preset.
     */
    public class NumFieldVvcc extends Vvcc {
        public final TextField textField = new TextField("0", skin);

        public NumFieldVvcc(String name) {
            this.name = name;

            textField.setTextFieldFilter(new NumericFilter());
            textField.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    pdInterface.sendFloat(NumFieldVvcc.this.name, getValue());
                }
            });
            // The field starts at "0", so 0 is sent at construction; initValue stays 0 for this
            // constructor, so load falls back to 0.
            pdInterface.sendFloat(NumFieldVvcc.this.name, 0);
            textField.setAlignment(Align.center);

            vvccs.put(this.name, this);
        }

        /**
         * Value load restores when the preset has no usable entry.
         */
        public float initValue = 0;
        public NumFieldVvcc(String name, float initValue) {
            this.initValue = initValue;
            this.name = name;
            // Whole numbers show without a decimal point: 120 gives "120", 0.5 gives "0.5". The
            // text is then parsed back and sent at construction.
            if (this.initValue % 1 == 0)
                textField.setText(String.format("%.0f", this.initValue));
            else
                textField.setText(Float.toString(this.initValue));
            textField.setTextFieldFilter(new NumericFilter());
            textField.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    pdInterface.sendFloat(NumFieldVvcc.this.name, getValue());
                }
            });
            pdInterface.sendFloat(NumFieldVvcc.this.name, Float.parseFloat(textField.getText()));
            textField.setAlignment(Align.center);

            vvccs.put(this.name, this);
        }

        /**
         * Partial entries that Float.parseFloat would reject ("", "-", "-.", ".") read as 0; "-"
         * gives 0 and "3.5" gives 3.5.
         */
        public float getValue() {
            return (textField.getText().length() == 0 ||
                    textField.getText().equals("-") ||
                    textField.getText().equals("-.") ||
                    textField.getText().equals(".") ? 0 : Float.parseFloat(textField.getText()));
        }

        @Override
        public void save() {
            // An empty field is saved as "0", so load never receives an empty string from a save.
            if (textField.getText().equals(""))
                preferences.putString(name, "0");
            else
                preferences.putString(name, textField.getText());
        }

        @Override
        public void load() {
            if (preferences.getString(name) != null && !(preferences.getString(name).equals("-") ||
                    preferences.getString(name).equals("-.") ||
                    preferences.getString(name).equals(".")))
                textField.setText(preferences.getString(name));
            else {
                // Without a stored value, or with only a partial entry, the field returns to
                // initValue, formatted as in the constructor.
                if (initValue % 1 == 0)
                    textField.setText(String.format("%.0f", initValue));
                else
                    textField.setText(Float.toString(initValue));
            }
            // The listener is not triggered by setText, so the restored text is parsed and sent
            // directly; stored text that is not a number throws here.
            pdInterface.sendFloat(name, Float.parseFloat(textField.getText()));
        }

        @Override
        public void step() {

        }

        @Override
        public void draw() {

        }
    }

    /**
     * Chooses a note length from a list with optional dot and triplet modifiers and sends it
     * multiplied by steps.
     */
    public class StepRateVvcc extends Vvcc {
        public final SelectBox selectBox;
        public final TextButton dotButton;
        public final TextButton tripButton;

        /**
         * Hides Vvcc.name; the constructor sets only this field, so the inherited name stays ""
         * and this class's methods use this one.
         */
        public final String name;
        public int steps;

        public final String selectedInit;

        public StepRateVvcc(String name, String selectedInit, int steps) {
            selectBox = new SelectBox(skin);
            dotButton = new TextButton("Dot", skin);
            tripButton = new TextButton("Trip", skin);

            this.name = name;
            this.steps = steps;

            Array<String> items = new Array<String>();

            items.add("1");
            items.add("1/2");
            items.add("1/4");
            items.add("1/8");
            items.add("1/16");
            items.add("1/32");
            items.add("1/64");

            selectBox.setItems(items);

            this.selectedInit = selectedInit;
            // The initial selection is set before the listener is attached, so nothing is sent
            // until a widget changes or load runs.
            selectBox.setSelected(this.selectedInit);

            selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    sendFloat();
                }
            });
            dotButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    sendFloat();
                }
            });
            tripButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    sendFloat();
                }
            });

            vvccs.put(this.name, this);
        }

        /**
         * Values use units where "1/4" is 1: "1" gives 4, "1/8" gives 0.5, and anything unmatched,
         * "1/64" included, gives 0.0625. Dot multiplies by 1.5 and trip by 2/3, both applying when
         * both are checked, then the result is scaled by steps: "1/8" dotted with steps 4 gives
         * 0.5 × 1.5 × 4 = 3.
         */
        public void sendFloat() {
            float floatValue;
            String selected = (String) selectBox.getSelected();
            if (selected.equals("1"))
                floatValue = 4;
            else if (selected.equals("1/2"))
                floatValue = 2;
            else if (selected.equals("1/4"))
                floatValue = 1;
            else if (selected.equals("1/6"))
                floatValue = 2f / 3f;
            else if (selected.equals("1/8"))
                floatValue = 0.5f;
            else if (selected.equals("1/16"))
                floatValue = 0.25f;
            else if (selected.equals("1/32"))
                floatValue = 0.125f;
            else
                floatValue = 0.0625f;

            if (dotButton.isChecked())
                floatValue *= 1.5f;

            if (tripButton.isChecked())
                floatValue *= (2f / 3f);

            floatValue *= steps;


            pdInterface.sendFloat(name, floatValue);
        }

        @Override
        public void save() {
            // Three keys: the selection under name and the two modifiers under name + "dot" and
            // name + "trip".
            preferences.putString(name, (String) selectBox.getSelected());
            preferences.putBoolean(name + "dot", dotButton.isChecked());
            preferences.putBoolean(name + "trip", tripButton.isChecked());

        }

        @Override
        public void load() {
            // Missing keys fall back to selectedInit and unchecked modifiers. The widget setters
            // may fire their listeners, each sending an intermediate value; the final send
            // reflects all three settings.
            if (preferences.stringMap.containsKey(name))
                selectBox.setSelected(preferences.getString(name));
            else
                selectBox.setSelected(selectedInit);

            if (preferences.booleanMap.containsKey(name + "dot"))
                dotButton.setChecked(preferences.getBoolean(name + "dot"));
            else
                dotButton.setChecked(false);

            if (preferences.booleanMap.containsKey(name + "trip"))
                tripButton.setChecked(preferences.getBoolean(name + "trip"));
            else
                tripButton.setChecked(false);
            sendFloat();
        }

        @Override
        public void step() {

        }

        @Override
        public void draw() {

        }
    }

    /**
     * Finer note list than StepRateVvcc, with no modifiers or step scaling, in the "smaller"
     * select box style; it keeps its own name field, hiding Vvcc.name.
     */
    public class RetrigRateVvcc extends Vvcc {
        public final String name;

        public final SelectBox selectBox;

        public final String initSelected;

        public RetrigRateVvcc(String name, String initSelected) {
            this.name = name;

            selectBox = new SelectBox(skin, "smaller");
            this.initSelected = initSelected;

            Array<String> items = new Array<String>();

            items.add("1/2");
            items.add("1/4");
            items.add("1/6");
            items.add("3/16");
            items.add("1/8");
            items.add("1/12");
            items.add("1/16");
            items.add("1/24");
            items.add("1/32");
            items.add("1/48");
            items.add("1/64");

            selectBox.setItems(items);

            selectBox.setSelected(this.initSelected);

            selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    sendFloat();
                }
            });

            vvccs.put(this.name, this);
        }

        /**
         * Same units, "1/4" giving 1: "3/16" gives 0.75, "1/12" gives 1/3, "1/48" gives 1/12, and
         * unmatched items, "1/64" included, give 0.0625.
         */
        public void sendFloat() {
            float floatValue;
            String selected = (String) selectBox.getSelected();
            if (selected.equals("1"))
                floatValue = 4;
            else if (selected.equals("1/2"))
                floatValue = 2;
            else if (selected.equals("1/4"))
                floatValue = 1;
            else if (selected.equals("1/6"))
                floatValue = 2f / 3f;
            else if (selected.equals("3/16"))
                floatValue = 3f / 4f;
            else if (selected.equals("1/8"))
                floatValue = 0.5f;
            else if (selected.equals("1/12"))
                floatValue = 1f / 3f;
            else if (selected.equals("1/16"))
                floatValue = 0.25f;
            else if (selected.equals("1/24"))
                floatValue = 1f / 6f;
            else if (selected.equals("1/32"))
                floatValue = 0.125f;
            else if (selected.equals("1/48"))
                floatValue = 1f / 12f;
            else
                floatValue = 0.0625f;


            pdInterface.sendFloat(name, floatValue);
        }

        @Override
        public void save() {
            // Only the selection is stored; load falls back to initSelected when it is missing and
            // always sends afterwards.
            preferences.putString(name, (String) selectBox.getSelected());

        }

        @Override
        public void load() {
            if (preferences.stringMap.containsKey(name))
                selectBox.setSelected(preferences.getString(name));
            else
                selectBox.setSelected(initSelected);
            sendFloat();
        }

        @Override
        public void step() {

        }

        @Override
        public void draw() {

        }
    }


    /**
     * Offers whole numbers from 2 to 2·steps − 1 and sends the chosen number divided by steps:
     * with steps 4 the items are 2 to 7, index 0 sends 0.5 and index 5 sends 7/4 = 1.75.
     */
    public class SelectBoxWholeNumVvcc extends Vvcc {
        public final String name;
        public int steps;
        public int initIndex;

        public final SelectBox selectBox;

        public SelectBoxWholeNumVvcc(String name, int initIndex, int steps) {
            this.name = name;
            this.initIndex = initIndex;
            this.steps = steps;

            selectBox = new SelectBox(skin);

            Array<Integer> items = new Array<Integer>();

            for (int i = 2; i < this.steps * 2; i++)
                items.add(i);

            selectBox.setItems(items);

            // initIndex must be below the item count, 2·steps − 2, so at most 5 for steps 4, or
            // the index lookup fails.
            selectBox.setSelectedIndex(this.initIndex);

            selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    sendFloat();
                }
            });
            // Unlike the other list controls this one sends its initial value at construction.
            sendFloat();

            vvccs.put(this.name, this);
        }

        public void sendFloat() {
            // The item at an index is index + 2, so the index alone gives the value.
            pdInterface.sendFloat(name, (selectBox.getSelectedIndex() + 2f) / steps);
        }

        @Override
        public void save() {
            // The index, not the shown number, is stored as a float; load casts it back to int.
            preferences.putFloat(name, selectBox.getSelectedIndex());

        }

        @Override
        public void load() {
            if (preferences.floatMap.containsKey(name)) {
                selectBox.setSelectedIndex((int) preferences.getFloat(name));
                sendFloat();
            }
            else {
                selectBox.setSelectedIndex(initIndex);
                sendFloat();
            }
        }

        @Override
        public void step() {

        }

        @Override
        public void draw() {

        }
    }

    /**
     * Spring-back slider: sends its value on each event while touched and jumps back to setValue
     * on release. It keeps no preset state, so save and load do nothing.
     */
    public class SliderResetVvcc extends Vvcc {
        public Label label;
        public final Slider slider;
        public Table sliderTable;
        public final float setValue;

        public SliderResetVvcc(String name, float setValue, float min, float max, float stepSize, boolean vertical, Skin skin) {
            this.name = name;
            this.setValue = setValue;
            slider = new Slider(min, max, stepSize, vertical, VvccVis.this.skin);
            // The slider starts at setValue, the same value it returns to on release.
            slider.setValue(this.setValue);

            create();
        }

        public void create() {
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {

                }
                // Overriding handle bypasses ChangeListener's own dispatch, so changed() above is
                // never called; every event reaching this listener sends the current value and is
                // reported handled.
                @Override
                public boolean handle(Event event) {
                    // Touch focus brings the touchUp here, as only InputListeners get it by themselves.
                    if (event.toString() == "touchDown")
                        event.getStage().addTouchFocus(this, slider, slider, ((InputEvent) event).getPointer(), ((InputEvent) event).getButton());
                    // snap back to the rest value on release
                    if (event.toString() == "touchUp")
                        slider.setValue(setValue);
                    pdInterface.sendFloat(name, slider.getValue());
                    return true;
                }
            });

            // The label uses the skin's default style, unlike SliderVvcc's "smaller" label.
            label = new Label(name, VvccVis.this.skin);
            sliderTable = new Table(VvccVis.this.skin);
            sliderTable.add(label).fillX().expandX().center();
            sliderTable.row();
            sliderTable.add(slider).fillX();

            vvccs.put(this.name, this);
        }

        @Override
        public void step() {}

        @Override
        public void save() {

        }

        @Override
        public void load() {

        }

        @Override
        public void draw() {}
    }

    /**
     * Slider that sends its value on each change and keeps it as a float preset. The constructor
     * with initValue sends it at once; the other leaves initValue at 0, sends nothing at
     * construction and left-aligns its table.
     */
    public class SliderVvcc extends Vvcc {
        public Label label;
        public final Slider slider;
        public Table sliderTable;
        public float initValue = 0;

        public SliderVvcc(String name, float initValue, float min, float max, float stepSize, boolean vertical) {
            this.name = name;
            slider = new Slider(min, max, stepSize, vertical, VvccVis.this.skin);
            this.initValue = initValue;
            slider.setValue(this.initValue);
            pdInterface.sendFloat(this.name, this.initValue);
            create();
        }

        public SliderVvcc(String name, float min, float max, float stepSize, boolean vertical) {
            this.name = name;
            slider = new Slider(min, max, stepSize, vertical, VvccVis.this.skin);
            create();
            sliderTable.left();
        }

        public void create() {
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    pdInterface.sendFloat(name, slider.getValue());
                }
            });

            // The label uses the "smaller" style scaled by fontScale.
            label = new Label(name, skin, "smaller");
            label.setFontScale(fontScale);

            sliderTable = new Table(VvccVis.this.skin);
            sliderTable.add(label).fillX().expandX().center();
            sliderTable.row();
            sliderTable.add(slider).fillX();

            vvccs.put(this.name, this);
        }

        @Override
        public void step() {}

        @Override
        public void save() {
            preferences.putFloat(name, slider.getValue());

        }

        @Override
        public void load() {
            // Reset to initValue before reading the preset, so a preset without this key restores
            // the initial value; setValue fires the change listener only when the value changes,
            // and the final send covers the case where it did not.
            slider.setValue(initValue);
            if (preferences.floatMap.containsKey(name)) {
                slider.setValue(preferences.getFloat(name));
            }
            pdInterface.sendFloat(name, slider.getValue());
        }

        @Override
        public void draw() {}
    }

}

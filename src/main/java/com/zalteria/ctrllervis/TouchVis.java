/*
 * Adds touch input and a gray background to the fixed-rate loop. initialize routes input through a
 * multiplexer whose InputAdapter unprojects each screen position through an orthographic camera
 * into the 1080 by 1920 world and stores it in the inherited touch fields that the touch
 * controllers read. Touch-downs and touch-ups are also collected into lists, which endStep
 * replaces after each step, keeping the touch-down list while a finger stays down.
 */
package com.zalteria.ctrllervis;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class TouchVis extends MasterVis {

    public OrthographicCamera camera;
    public ShapeRenderer shapeRenderer;

    public Vector2 project;
    
    @Override
    public void initialize(){
        super.initialize();
        
        touchX = 0;
        touchY = 0;

        touchDown = new ArrayList<Vector2>();
        touchUp = new ArrayList<Vector2>();

        touching = false;
        
        InputMultiplexer inputMultiplexer = new InputMultiplexer();

        // Every callback returns false, so no gesture is consumed and each event also reaches the
        // InputAdapter added next.
        inputMultiplexer.addProcessor(new GestureDetector(new GestureDetector.GestureListener() {
            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                return false;
            }

            @Override
            public boolean longPress(float x, float y) {
                return false;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                return false;
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                return false;
            }

            @Override
            public boolean panStop(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                return false;
            }

            @Override
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                return false;
            }

            @Override
            public void pinchStop() {

            }
        }));
        inputMultiplexer.addProcessor(new InputAdapter() {

             @Override
             public boolean touchDown(int x, int y, int pointer, int button) {

                 Vector3 touchPos = new Vector3();
                 touchPos.set(x, y, 0);

                 // Unprojection maps screen pixels, whose y grows downward, into the camera's y-up
                 // world of width by height, so positions match what the controllers divide by.
                 touchPos = camera.unproject(touchPos);

                 touchX = touchPos.x;
                 touchY = touchPos.y;

                 // Collects every touch-down since the last endStep with no finger down.
                 touchDown.add(new Vector2(touchPos.x, touchPos.y));
                 touching = true;


                 return true;
             }

             @Override
             public boolean touchUp(int x, int y, int pointer, int button) {
                 // The old position is saved first so TouchpX and TouchpY measure only this
                 // event's movement.
                 touchpX = touchX; touchpY = touchY;

                 Vector3 touchPos = new Vector3();
                 touchPos.set(x, y, 0);

                 touchPos = camera.unproject(touchPos);

                 touchX = touchPos.x;
                 touchY = touchPos.y;

                 touchUp.add(new Vector2(touchPos.x, touchPos.y));

                 // touching is one flag for all pointers, so lifting any finger clears it even if
                 // another is still down.
                 touching = false;

                 return true;
             }

             @Override
             public boolean touchDragged(int x, int y, int pointer) {
                // Drags and mouse moves update position only; they add nothing to touchDown or
                // touchUp.
                touchpX = touchX; touchpY = touchY;

                Vector3 touchPos = new Vector3();
                touchPos.set(x, y, 0);

                touchPos = camera.unproject(touchPos);

                touchX = touchPos.x;
                touchY = touchPos.y;

                return true;
            }

             @Override
             public boolean mouseMoved(int x, int y) {
                 touchpX = touchX; touchpY = touchY;

                 Vector3 touchPos = new Vector3();
                 touchPos.set(x, y, 0);

                 touchPos = camera.unproject(touchPos);

                 touchX = touchPos.x;
                 touchY = touchPos.y;

                 return true;
             }
         });


        Gdx.input.setInputProcessor(inputMultiplexer);

        camera = new OrthographicCamera();
        // Passing false puts the origin at the bottom left with y pointing up, sized to the fixed
        // width and height.
        camera.setToOrtho(false, width, height);
        // Holds the screen-pixel x of the world's right edge and the screen-pixel y of its top
        // edge.
        project = new Vector2(camera.project(new Vector3(width, 0, 0)).x, camera.project(new Vector3(0, height, 0)).y);
        shapeRenderer = new ShapeRenderer();
        // Shapes are drawn in world units through the camera's combined matrix.
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.setAutoShapeType(true);    

    }
    
    @Override
    public void step(){
        super.step();
        // render also adds SKIP_TICKS after each step, so each catch-up pass moves the deadline by
        // twice SKIP_TICKS, 62 ms at 120 bpm.
        next_game_tick += SKIP_TICKS;
    }
    
    @Override
    public void endStep(){
        // New lists rather than clear(), so any reference to the old lists keeps that step's
        // points. While a finger is down its touch-down point stays, for TouchSpanX and TouchSpanY.
        if (!touching)
            touchDown = new ArrayList<Vector2>();
        touchUp = new ArrayList<Vector2>();
    }

    @Override
    public void draw () {
        // Clearing before super.draw gives each frame a fresh background under the vises.
        Gdx.gl.glClearColor(0.37f, 0.37f, 0.37f, 1);
        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);

        super.draw();
    }

    @Override
    public void dispose () {
        // Only the renderer is released; the camera holds no native resources.
        shapeRenderer.dispose();

    }

}

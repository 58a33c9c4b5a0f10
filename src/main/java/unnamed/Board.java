/*
 * Builds and runs one level's play field: two scrolling tile layers, a drifting cloud layer, a
 * blinking path or a set of gates with arrows, and the player's plane with a smoke trail. The
 * constructor loads everything through loadLevel. The owner then calls update once per tick, paint
 * once per frame, and dispose once at the end, after which the board cannot be used. update moves
 * the camera after the plane, animates the lights, trail and clouds, and either calls the plane's
 * own update or, while the level is replaying, feeds it recorded samples. paint draws back to
 * front and turns world coordinates into screen coordinates by subtracting the camera coordinates;
 * three-value positions use their first and third entries as screen x and y.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Holds the state of one level's board; all of it is created in loadLevel and released in dispose.
 */
public final class Board {

	/**
	 * Gate point positions gathered from every gate and sorted by depth; entry i always belongs to
	 * sortedSprites[i].
	 */
	private int[][] sortedPositions;
	private TiledLayer groundLayer;
	private TiledLayer overlayLayer;
	/**
	 * Cell size in pixels for both layers; loadLevel also multiplies the map's column and row
	 * counts by it to size viewBounds.
	 */
	private int cellWidth = 32;
	private int cellHeight = 32;
	private Image groundImage;
	private Image overlayImage;
	/**
	 * Flips between 0 and 1 on each arrow paint to pick one of two 16-frame sets of the arrow
	 * effect.
	 */
	private int animToggle = 0;
	private Sprite arrowSprite;
	private Sprite[] cloudSprites;
	/**
	 * Per-tick cloud drift: index 0 is horizontal, index 1 is vertical.
	 */
	private int[] cloudSpeed = new int[2];
	/**
	 * Interleaved world positions: x at 2*i and y at 2*i+1 for cloud i.
	 */
	private int[] cloudPositions;
	
	private byte[][] groundTiles;
	private byte[][] overlayTiles;
	/**
	 * Camera coordinates captured at load time; the layers are placed at this origin minus the
	 * current camera coordinates, so they scroll as the camera moves.
	 */
	private int[] layerOrigin;
	/**
	 * World rectangle as x, y, width, height. loadLevel fills it and hands this same array to the
	 * plane as its bounds, so both read one set of values.
	 */
	public int[] viewBounds = new int[4];
	private GameLevel gameLevel;
	private GameApp engine;
	public Camera camera;
	private InputTracker inputTracker;
	public PlaneActor planeActor;
	private GateData[] gateTargets;
	/**
	 * One list of two-value points per path, drawn by paintPath for the path selected by
	 * pathIndex.
	 */
	private int[][][] pathPoints;
	private Sprite[][] gateSprites;
	public int pathIndex;
	/**
	 * Parallel to pathPoints: a true entry at [p][j] hides point j of path p when the path is
	 * painted.
	 */
	public boolean[][] pathVisited = null;
	private Sprite baseGateSprite;
	private Sprite[][] pendingGates;
	/**
	 * One sprite per point of each gate, indexed like gateTargets and their points.
	 */
	private Sprite[][] targetSprites;
	private Sprite[] sortedSprites;
	private Effect explosionEffect;
	private Effect pathEffect;
	private Effect arrowEffect;
	private Effect smokeEffect;
	
	private Vector trail;
	/**
	 * Frame for each trail point, oldest first; its length of 12 also caps how many points the
	 * trail keeps.
	 */
	private int[] trailSizes = {4,3,2,2,1,1,0,0,0,0,0,0};
	private int trailTimer;
	private int pathBlinkTimer = 0;
	/**
	 * Paint calls between path frame flips; with 5 the frame changes on every sixth call.
	 */
	private int pathBlinkDelay = 5;
	/**
	 * Divisors used by scaleCoordinates; with all three at 1 the values come back unchanged.
	 */
	private final int[] scaleDivisors = {1,1,1};
	/**
	 * Ground tile ids that count as lights; every cell holding any of them is switched through all
	 * three in turn.
	 */
	private byte[] lightTiles = {10,15,20};
	/**
	 * Overlay tile ids a light flash steps through before its cell is cleared.
	 */
	private byte[] lightStates = {27,3,8};
	private int lightIndex = 0;
	private int lightTick = 0;
	/**
	 * lightTick must exceed this before the lights change, so with 4 they change on every sixth
	 * update.
	 */
	private int lightInterval = 4;
	
	/**
	 * Index into gateTargets of the gate whose arrows are drawn; set through setCurrentTarget.
	 */
	private int currentTarget = 0;
	
	/**
	 * Animation speed passed to every gate sprite.
	 */
	private int gateSpeed = 2;

	/**
	 * Creates the camera centred on half the screen size before loading, because loadLevel reads
	 * camera coordinates for layerOrigin and setPlanePosition re-centres the camera.
	 */
	public Board(GameLevel gameLevel) {
		this.gameLevel = gameLevel;
		// The level's canvas must be a GameApp, or this cast throws.
		this.engine = (GameApp)gameLevel.canvas;
		camera = new Camera(this,
				engine.getWidth()/2,
				engine.getHeight()/2
				);

		loadLevel();
	}



	/**
	 * Loads the level in a fixed order. Sprites and effects come first, then the tile maps and the
	 * path. Gate sprites are built before they are flattened and sorted by depth. viewBounds is
	 * filled next, and only then are the plane and the clouds placed, since placePlane uses the
	 * path, the gates, the layers and layerOrigin, and placeClouds uses viewBounds.
	 */
	public final void loadLevel() {
		inputTracker = gameLevel.inputTracker;

		// The plane's two image frames, recoloured before they are registered as sprite frames.
		byte[][] planeFrames = new byte[2][];
		// Selection 0 takes the file suffix and three colour pairs from the selected plane's
		// planeSpecs row. Otherwise the pairs come from planeColors for the chosen type and
		// colour, and the second and third pairs are the same.
		if(GameApp.planeSelection == 0) {
			planeFrames[0] = engine.loadRecoloredImage("plane"+PlaneActor.planeSpecs[GameApp.selectedPlane][0]+"0","",engine.resourceData,new byte[]{0,1,2},new int[][]{{PlaneActor.planeSpecs[GameApp.selectedPlane][1],PlaneActor.planeSpecs[GameApp.selectedPlane][2]},{PlaneActor.planeSpecs[GameApp.selectedPlane][3],PlaneActor.planeSpecs[GameApp.selectedPlane][4]},{PlaneActor.planeSpecs[GameApp.selectedPlane][5],PlaneActor.planeSpecs[GameApp.selectedPlane][6]}},new int[][]{{25,0},{100,45},{73,26}});
			planeFrames[1] = engine.loadRecoloredImage("plane"+PlaneActor.planeSpecs[GameApp.selectedPlane][0]+"1","",engine.resourceData,new byte[]{0,1,2},new int[][]{{PlaneActor.planeSpecs[GameApp.selectedPlane][1],PlaneActor.planeSpecs[GameApp.selectedPlane][2]},{PlaneActor.planeSpecs[GameApp.selectedPlane][3],PlaneActor.planeSpecs[GameApp.selectedPlane][4]},{PlaneActor.planeSpecs[GameApp.selectedPlane][5],PlaneActor.planeSpecs[GameApp.selectedPlane][6]}},new int[][]{{25,0},{100,45},{73,26}});
		}
		else {
			planeFrames[0] = engine.loadRecoloredImage("plane"+GameApp.planeType+"0","",engine.resourceData,new byte[]{0,1,2},new int[][]{{GameApp.planeColors[GameApp.planeType][GameApp.planeColor][0], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][1]},
																									 {GameApp.planeColors[GameApp.planeType][GameApp.planeColor][3], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][2]},
																									 {GameApp.planeColors[GameApp.planeType][GameApp.planeColor][3], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][2]}},new int[][]{{0,100},{0,100},{0,100}});
			planeFrames[1] = engine.loadRecoloredImage("plane"+GameApp.planeType+"1","",engine.resourceData,new byte[]{0,1,2},new int[][]{{GameApp.planeColors[GameApp.planeType][GameApp.planeColor][0], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][1]},
																									 {GameApp.planeColors[GameApp.planeType][GameApp.planeColor][3], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][2]},
																									 {GameApp.planeColors[GameApp.planeType][GameApp.planeColor][3], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][2]}},new int[][]{{0,100},{0,100},{0,100}});
		}
			
		// Both frames are registered under names built from planeType in either branch, and the
		// sprite created after them uses that same prefix.
		Sprite.register("plane"+GameApp.planeType+"0",1,0,Sprite.createSprite(planeFrames[0],1,1));
		Sprite.register("plane"+GameApp.planeType+"1",1,0,Sprite.createSprite(planeFrames[1],1,1));
		Sprite planeSprite = new Sprite("plane"+GameApp.planeType,"plane",(byte)0,true,2);

		planeActor = new PlaneActor(engine,planeSprite);
		arrowEffect = engine.loadEffect("boardArrows",8,4);
		smokeEffect = engine.loadEffect("smoke",3,2);

		trail = new Vector();
		// Eight clouds, each fixed on the frame equal to its index.
		cloudSprites = new Sprite[8];
		for(int i = 0; i < cloudSprites.length; ++i) {
			cloudSprites[i] = new Sprite("cloud","cloud",(byte)0,true,1);
			cloudSprites[i].setFrame((byte)i,true);
		}
		cloudPositions = new int[cloudSprites.length*2];
		// Adds 1 to the horizontal drift and shifts the vertical drift down by 1; moveClouds
		// handles a vertical drift that is positive, negative or zero.
		cloudSpeed[0] = GameApp.random(1)+1;
		cloudSpeed[1] = GameApp.random(3)-1;
		// Single sprite reused for every arrow of kind 3 gates in paintArrows.
		arrowSprite = new Sprite("arrow","16arrows",(byte)0,true,3);

		// Tile maps are chosen by level number; the outer index is the row and the inner index is
		// the column.
		groundTiles = engine.loadTileMap("g"+GameApp.levelNumber+"_2d");
		overlayTiles = engine.loadTileMap("b"+GameApp.levelNumber+"_2d");
		gateTargets = gameLevel.gates;
		// Must run before placePlane, which reads pathPoints when the level has no gates.
		setPath();
		
		arrowEffect = engine.loadEffect("boardArrows",8,4);
		
		// Every gate's sprite field later points at this one shared sprite.
		baseGateSprite = new Sprite("airGate","airGate",(byte)0,false,gateSpeed);
		
		groundImage = engine.loadImage("redbull-tile");
		overlayImage = engine.loadImage("redbull-tile2");
		// the overlay map stores its non-empty tile ids offset by 30
		for(int i = 0; i < overlayTiles.length; ++i) {
			for(int j = 0; j < overlayTiles[i].length; ++j) {
				if(overlayTiles[i][j] != 0) {
					overlayTiles[i][j] -= 30;
				}
			}
		}
		// The ground map's first row sets the column count; the overlay map must be at least this
		// large, or the fill below throws.
		int numRows = groundTiles.length;
		int numCols = groundTiles[0].length;
		groundLayer = new TiledLayer(numCols,numRows,groundImage,cellWidth,cellHeight);
		overlayLayer = new TiledLayer(numCols,numRows,overlayImage,cellWidth,cellHeight);
		for(int i = 0; i < numRows; ++i) {
			for(int j = 0; j < numCols; ++j) {
				// TiledLayer.setCell takes the column first, hence j before i.
				groundLayer.setCell(j,i,groundTiles[i][j]);
				overlayLayer.setCell(j,i,overlayTiles[i][j]);
			}
		}

		// Taken before placePlane moves the camera, so the layer offset is relative to the
		// starting camera position.
		layerOrigin = new int[]{
				camera.getCoordinate(0),
				camera.getCoordinate(1)};

		groundLayer.setPosition(0,0);
		overlayLayer.setPosition(0,0);


		// Every gate gets one target sprite per point. The starting frame depends on the kind: 4
		// for kind 0, 2 for kind 1, 0 otherwise. setGateAnimation later moves a passed target one
		// frame up.
		if(gateTargets != null) {
			targetSprites = new Sprite[gateTargets.length][];
			for(int i = 0; i < gateTargets.length; ++i) {
				gateTargets[i].sprite = baseGateSprite;
				targetSprites[i] = new Sprite[gateTargets[i].points.length];
				for(int j = 0; j < targetSprites[i].length; ++j) {
					if(gateTargets[i].kind == 0) {
						targetSprites[i][j] = new Sprite("airGate","airGate",(byte)4,false,gateSpeed);
					}
					else if(gateTargets[i].kind == 1) {
						targetSprites[i][j] = new Sprite("airGate","airGate",(byte)2,false,gateSpeed);
					}
					else {
						targetSprites[i][j] = new Sprite("airGate","airGate",(byte)0,false,gateSpeed);
					}
				}
			}
			
			// Gate body sprites: kind 3 gets three, placed at its first three points, kind 5 gets
			// none, and every other kind gets one at the gate position. setGateFrame then turns
			// each one to match the gate angle.
			gateSprites = new Sprite[gateTargets.length][];
			for(int i = 0; i < gateTargets.length; ++i) {
				if(gateTargets[i].kind == 3) {
					gateSprites[i] = new Sprite[3];
					for(int j = 0; j < gateSprites[i].length; ++j) {
						gateSprites[i][j] = new Sprite("airGate","airGate",(byte)14,false,gateSpeed);
						setGateFrame(gateSprites[i][j],gateTargets[i]);
					}
				}
				else if(gateTargets[i].kind == 5) {
					gateSprites[i] = new Sprite[0];
				}
				else {
					gateSprites[i] = new Sprite[1];
					gateSprites[i][0] = new Sprite("airGate","airGate",(byte)6,false,gateSpeed);
					setGateFrame(gateSprites[i][0],gateTargets[i]);
				}
			}
		}
		
		// Flattens the target sprites and then sorts them, so paintTargets can draw them in depth
		// order.
		buildTargetList();
		sortTargets();


		// The bounds start half a screen up and left of the map origin and span the map in pixels.
		// For example, a map of 20 columns and 15 rows on a 240 by 320 screen gives
		// {-120,-160,640,480}.
		System.arraycopy(new int[]{
				-engine.getWidth()/2,
				-engine.getHeight()/2,
				numCols*cellHeight,
				numRows*cellWidth},0,
			viewBounds,0,viewBounds.length);
		
		// The plane shares this array; it is not copied.
		planeActor.bounds = this.viewBounds;
		
		placePlane();
		placeClouds();
	}
	
	/**
	 * Scatters each cloud at a random point inside viewBounds, then rounds each coordinate down to
	 * an even value, for example 37 to 36 and -3 to -4.
	 */
	private void placeClouds() {
		for(int i = 0; i < this.cloudSprites.length; ++i) {
			this.cloudPositions[2*i] = this.viewBounds[0]+GameApp.random(this.viewBounds[2]);
			this.cloudPositions[2*i+1] = this.viewBounds[1]+GameApp.random(this.viewBounds[3]);
			this.cloudPositions[2*i] = this.cloudPositions[2*i]%2 == 0 ? this.cloudPositions[2*i] : this.cloudPositions[2*i]-1;
			this.cloudPositions[2*i+1] = this.cloudPositions[2*i+1]%2 == 0 ? this.cloudPositions[2*i+1] : this.cloudPositions[2*i+1]-1;
		}
	}
	
	/**
	 * Moves every cloud by cloudSpeed each tick and sends the clouds that have passed the right
	 * edge back to the left.
	 */
	private void moveClouds() {
		for(int i = 0; i < this.cloudSprites.length; ++i) {
			this.cloudPositions[2*i] += this.cloudSpeed[0];
			this.cloudPositions[2*i+1] += this.cloudSpeed[1];
			// a cloud leaving on the right comes back in from the left
			if(this.cloudPositions[2*i]-100 > this.viewBounds[0]+this.viewBounds[2] && this.cloudPositions[0]%2 == 0 && this.cloudPositions[1]%2 == 0) {
				// Re-enters 100 units left of the view. Its new height is shifted up by a third of
				// the view height when the drift is downward and down by a third when it is
				// upward, so the cloud crosses the view as it drifts.
				this.cloudPositions[2*i] = this.viewBounds[0]-100;
				if(this.cloudSpeed[1] > 0) {
					this.cloudPositions[2*i+1] = GameApp.random(this.viewBounds[3]+this.viewBounds[3]/2)+this.viewBounds[1]-this.viewBounds[3]/3;
				}
				else if(this.cloudSpeed[1] < 0) {
					this.cloudPositions[2*i+1] = GameApp.random(this.viewBounds[3]+this.viewBounds[3]/2)+this.viewBounds[1]+this.viewBounds[3]/3;
				}
				else {
					this.cloudPositions[2*i+1] = GameApp.random(this.viewBounds[3])+this.viewBounds[1];
				}
				// Same even rounding as in placeClouds.
				this.cloudPositions[2*i] = this.cloudPositions[2*i]%2 == 0 ? this.cloudPositions[2*i] : this.cloudPositions[2*i]-1;
				this.cloudPositions[2*i+1] = this.cloudPositions[2*i+1]%2 == 0 ? this.cloudPositions[2*i+1] : this.cloudPositions[2*i+1]-1;
			}
		}
	}
	
	/**
	 * Turns world positions into screen positions by subtracting the camera coordinates; paint
	 * calls this last, so clouds cover everything else.
	 */
	private void paintClouds(Graphics g) {
		for(int i = 0; i < this.cloudSprites.length; ++i) {
			this.cloudSprites[i].posX = this.cloudPositions[2*i]-this.camera.getCoordinate(0);
			this.cloudSprites[i].posY = this.cloudPositions[2*i+1]-this.camera.getCoordinate(1);
			this.cloudSprites[i].paint(g,(byte)0);
		}
	}
	
	/**
	 * Puts the plane at its start and sets its mode list: 14 for a path level, 1 for a gate level.
	 */
	private void placePlane() {
		if(gateTargets == null) {
			// With no gates, the plane starts 100 units left of the first point of the first path,
			// at its current height; pathPoints must hold at least one path with at least one
			// point.
			this.setPlanePosition(new int[]{pathPoints[0][0][0]-100, planeActor.position[1], pathPoints[0][0][1]},0);
			planeActor.modes = new int[]{14};
			return;
		}
		// Layout 0 puts the plane on the other side of the first gate and turns it 180 degrees.
		boolean mirror = gateTargets[0].layout == 0;
		
		int[] planeStart = new int[3];

		// Offsets the start by 100 units along the gate angle, dividing the trig values by 1000.
		// If the cosine at angle 0 is 1000 and the layout is not 0, the plane starts 100 units to
		// the right of the gate.
		planeStart[0] = gateTargets[0].position[0]+(mirror ? -1 : 1)*100*Trig.cos(gateTargets[0].angle)/1000;
		planeStart[1] = planeActor.position[1];
		planeStart[2] = gateTargets[0].position[2]+(mirror ? -1 : 1)*100*Trig.sin(gateTargets[0].angle)/1000;

		this.setPlanePosition(planeStart,(mirror ? 180 : 0)+gateTargets[0].angle);
		
		planeActor.modes = new int[]{1};
	}
	
	/**
	 * Stores the given array as the plane's position without copying it. It then rebuilds the
	 * single hit point, shifts the plane by its negative offsets and sets its rotation on axis 1.
	 * Finally it refreshes the plane, centres the camera on the position and moves both layers, so
	 * the next paint already shows the new view.
	 */
	public final void setPlanePosition(int[] position, int angle) {
		planeActor.position = position;
		// The hit point sits at the sprite's centre on x and z and at the position's height.
		planeActor.hitPoints = new int[][]{{position[0]+planeActor.sprite.getWidth()/2,position[1], position[2]+planeActor.sprite.getHeight()/2}};
		planeActor.translate(new int[]{-1*planeActor.getOffset(0), 
							   -1*planeActor.getOffset(1), 
							   -1*planeActor.getOffset(2)});
		planeActor.setRotation(1,angle);
				
		planeActor.refresh();
		camera.centerOn(position);
		groundLayer.setPosition(layerOrigin[0]-camera.getCoordinate(0), layerOrigin[1]-camera.getCoordinate(1));
		overlayLayer.setPosition(layerOrigin[0]-camera.getCoordinate(0), layerOrigin[1]-camera.getCoordinate(1));
	}
	
	/**
	 * Takes the level's paths, starts at path 0 and makes a visited flag for every point, all
	 * false at first.
	 */
	private void setPath() {
		pathPoints = gameLevel.paths;
		pathEffect = engine.loadEffect("path",2,1);
		pathIndex = 0;
		
		pathVisited = new boolean[pathPoints.length][];
		for(int i = 0; i < pathVisited.length; ++i) {
			pathVisited[i] = new boolean[pathPoints[i].length];
		}
	}

	/**
	 * Must be called once, after the last update and paint; afterwards the fields those methods
	 * use are null.
	 */
	public final void dispose() {

		GameApp.release(sortedPositions);
		sortedPositions = null;

		groundLayer = null;
		overlayLayer = null;
		groundImage = null;
		overlayImage = null;
		layerOrigin = null;
		arrowSprite.dispose();
		arrowSprite = null;
		GameApp.release(groundTiles);
		groundTiles = null;
		GameApp.release(overlayTiles);
		overlayTiles = null;
		viewBounds = null;
		gameLevel = null;
		engine = null;
		camera.dispose();
		camera = null;
		inputTracker.dispose();
		inputTracker = null;
		smokeEffect.dispose();
		smokeEffect = null;
		trail.removeAllElements();
		trail = null;
		planeActor.dispose();
		planeActor = null;
		gateTargets = null;
		GameApp.release(pathPoints);
		pathPoints = null;
		if(gateSprites != null) {
			for(int i = 0; i < gateSprites.length; ++i) {
				if(gateSprites[i] != null) {
					for(int j = 0; j < gateSprites[i].length; ++j) {
						if(gateSprites[i] != null) {
							gateSprites[i][j].dispose();
							gateSprites[i][j] = null;
						}
					}
					gateSprites[i] = null;
				}
			}
			gateSprites = null;
		}
		
		for(int i = 0; i < cloudSprites.length; ++i) {
			cloudSprites[i].dispose();
			cloudSprites[i] = null;
		}
		cloudPositions = null;
		cloudSpeed = null;
		
		
		GameApp.release(pathVisited);
		pathVisited = null;
		
		
		baseGateSprite.dispose();
		baseGateSprite = null;
		
		if(pendingGates != null) {
			for(int i = 0; i < pendingGates.length; ++i) {
				if(pendingGates[i] != null) {
					for(int j = 0; j < pendingGates[i].length; ++j) {
						if(pendingGates[i][j] != null) {
							pendingGates[i][j].dispose();
							pendingGates[i][j] = null;
						}
					}
					pendingGates[i] = null;
				}
			}
			pendingGates = null;
		}
		
		if(targetSprites != null) {
			for(int i = 0; i < targetSprites.length; ++i) {
				if(targetSprites[i] != null) {
					for(int j = 0; j < targetSprites[i].length; ++j) {
						if(targetSprites[i][j] != null) {
							targetSprites[i][j].dispose();
							targetSprites[i][j] = null;
						}
					}
					targetSprites[i] = null;
				}
			}
			targetSprites = null;
		}
		if(sortedSprites != null) {
			for(int i = 0; i < sortedSprites.length; ++i) {
				if(sortedSprites[i] != null) {
					sortedSprites[i].dispose();
					sortedSprites[i] = null;
				}
			}
			sortedSprites = null;
		}
		
		if(explosionEffect != null) {
			explosionEffect.dispose();
			explosionEffect = null;
		}
		pathEffect.dispose();
		pathEffect = null;
		arrowEffect.dispose();
		arrowEffect = null;
		GameApp.release(lightTiles);
		lightTiles = null;
		lightStates = null;
	}

	/**
	 * Moves the layers to the current camera position, then draws ground, overlay, path, the plane
	 * with its trail or targets, and clouds, in that order.
	 */
	public final void paint(Graphics g) {
		groundLayer.setPosition(layerOrigin[0]-camera.getCoordinate(0), layerOrigin[1]-camera.getCoordinate(1));
		overlayLayer.setPosition(layerOrigin[0]-camera.getCoordinate(0), layerOrigin[1]-camera.getCoordinate(1));
		groundLayer.paint(g);
		overlayLayer.paint(g);
		// The path is hidden during a replay. In game mode 2 it shows only for variants named
		// mini1 or mini2, and the level must then be a LevelVariant for the cast to work.
		if(!gameLevel.replaying &&
		   (GameApp.gameMode != 2 ||
		   	((LevelVariant)gameLevel).name.equals("mini1") ||
		   	((LevelVariant)gameLevel).name.equals("mini2"))) {
			paintPath(this.pathVisited,g);
		}
		// Without gates only the trail and the plane are drawn here; with gates, paintTargets
		// draws the plane between targets by depth.
		if(gateTargets == null) {
			paintTrail(g);
			planeActor.paint(g,camera.getCoordinate(0),camera.getCoordinate(1));
		}
		else {
			paintTargets(g);
		}
		paintClouds(g);
	}
	
	/**
	 * Draws the arrows of the current gate at rows of its arrowPositions chosen by an index list.
	 */
	private void paintArrows(Graphics g) {
		byte[] frames = gateTargets[currentTarget].arrowIndices;
		int[][] positions = gateTargets[currentTarget].arrowPositions;

		// Returns when the gate has no arrow indices.
		if(frames == null) {
			return;
		}
		// For a kind 3 gate with layout 6 to 9, the index list is replaced by a fixed triple of
		// arrowPositions rows.
		if(gateTargets[currentTarget].kind == 3) {
			switch(gateTargets[currentTarget].layout) {
				default:
					break;
				case 6: frames = new byte[]{0,3,4}; break;
				case 7: frames = new byte[]{1,2,5}; break;
				case 8: frames = new byte[]{4,3,0}; break;
				case 9: frames = new byte[]{5,2,1}; break;
			}
		}
		if(gateTargets[currentTarget].kind == 3) {
			// getGateFrames always returns two frames, so only the first two rows of the list are
			// drawn; for example, layout 6 draws at rows 0 and 3.
			byte[] arrowFrames = this.getGateFrames(gateTargets[currentTarget]);
			for(int i = 0; i < arrowFrames.length; ++i) {
				
				this.arrowSprite.setFrame(arrowFrames[i],true);
				this.arrowSprite.posX = positions[frames[i]][0]-this.arrowSprite.getWidth()/2-this.camera.getCoordinate(0);
				this.arrowSprite.posY = positions[frames[i]][2]-this.arrowSprite.getHeight()/2-this.camera.getCoordinate(1);
				this.arrowSprite.paint(g,(byte)0);
			}
		}
		else {
			// One frame for all the arrows: the 16-way direction of the gate, plus 16 when
			// animToggle is 1.
			this.arrowEffect.setFrame(this.getTargetDirection(gateTargets[currentTarget])+this.animToggle*16);
			for(int i = 0; i < frames.length; ++i) {
				this.arrowEffect.setPosition(positions[frames[i]][0]-arrowEffect.width/2-this.camera.getCoordinate(0), positions[frames[i]][2]-arrowEffect.height/2-this.camera.getCoordinate(1));
				this.arrowEffect.paint(g);
			}
			// The prefix increment happens before the modulo, so 0 becomes 1 and 1 becomes 0.
			animToggle = ++animToggle%2;
		}
	}
	
	private void paintPath(boolean[][] mask, Graphics g) {
		// When the timer reaches 0 the frame flips and the timer restarts at pathBlinkDelay;
		// counting down from 5 takes five calls, so a flip happens every sixth call.
		if(this.pathBlinkTimer <= 0) {
			pathEffect.setFrame(pathEffect.frame == 0 ? 1 : 0);
			this.pathBlinkTimer = this.pathBlinkDelay;
		}
		else {
			--this.pathBlinkTimer;
		}
		// A null mask draws every point of the current path. Otherwise visited points are skipped,
		// using the pathVisited field, which is what paint passes as the mask.
		if(mask == null) {
			for(int j = 0; j < pathPoints[pathIndex].length; ++j) {
				pathEffect.setPosition(pathPoints[pathIndex][j][0]-camera.getCoordinate(0),
							 pathPoints[pathIndex][j][1]-camera.getCoordinate(1));
				pathEffect.paint(g);
			}
			return;
		}
		for(int j = 0; j < pathPoints[pathIndex].length; ++j) {
			if(!pathVisited[pathIndex][j]) {
				pathEffect.setPosition(pathPoints[pathIndex][j][0]-camera.getCoordinate(0),
							 pathPoints[pathIndex][j][1]-camera.getCoordinate(1));
				pathEffect.paint(g);
			}
		}
	}
	/**
	 * Does nothing when there are no gates. Otherwise it counts all target sprites and fills two
	 * parallel arrays in gate order, pairing each sprite with the point of its gate at the same
	 * index; loadLevel sized each gate's sprite row to its point count.
	 */
	private void buildTargetList() {
		if(targetSprites == null) {
			return;
		}
		int count = 0;
		for(int i = 0; i < targetSprites.length; ++i) {
			count += targetSprites[i].length;
		}
		sortedPositions = new int[count][];
		sortedSprites = new Sprite[count];
		int outerIndex = 0;
		for(int j = 0; j < targetSprites.length; ++j) {
			int[][] positions = gateTargets[j].points;
			for(int k = 0; k < targetSprites[j].length; ++k) {
				sortedSprites[outerIndex] = targetSprites[j][k];
				sortedPositions[outerIndex] = positions[k];
				++outerIndex;
			}
		}
	}
	
	// insertion sort of the target sprites by depth (z coordinate)
	private void sortTargets() {
		if(sortedPositions == null) {
			return;
		}
		// Each element moves left while its z is smaller than the one before it, with both arrays
		// swapped together so the pairs stay matched. The strict comparison keeps equal depths in
		// their original order. For example, z values {30,10,20} become {10,20,30}.
		for(int i = 1; i < sortedPositions.length; ++i) {
			for(int j = i; j > 0; --j) {
				if(sortedPositions[j][2] < sortedPositions[j-1][2]) {
					Sprite tmpSprite = sortedSprites[j-1];
					int[] tmpPosition = sortedPositions[j-1];
					
					sortedSprites[j-1] = sortedSprites[j];
					sortedPositions[j-1] = sortedPositions[j];
					
					sortedSprites[j] = tmpSprite;
					sortedPositions[j] = tmpPosition;
				}
			}
		}
	}

	public final void update() {
		this.updateLights();
		// The camera follows the plane before the plane moves, so it uses the plane's position
		// from the previous tick.
		camera.follow(planeActor.position,false);
		camera.update();
		
		this.updateTrail();
		this.moveClouds();
		
		// In live play the plane updates itself and no recorded sample is read.
		if(!gameLevel.replaying) {
			planeActor.update();
			return;
		}
		
		// A replay sample holds x, y and z, then the sprite frame at index 3.
		int[] sample = inputTracker.next();
		// Velocity is taken before the position is overwritten: a previous x of 100 and a sampled
		// x of 104 give an x velocity of 4.
		int[] velocity = new int[]{sample[0]-planeActor.position[0], sample[1]-planeActor.position[1], sample[2]-planeActor.position[2]};
		
		planeActor.position = new int[]{sample[0],sample[1],sample[2]};
		planeActor.setVelocity(new int[]{velocity[0], velocity[1], velocity[2]});
		
		planeActor.sprite.setFrame((byte)sample[3],false);
		
		planeActor.update();
	}
	
	// cycles the light tiles and their random overlay flashes every few ticks
	private void updateLights() {
		// Runs on every sixth call: the tick counts up from 0 to 5, then the lights change and it
		// resets.
		if(this.lightTick > this.lightInterval) {
			for(int i = 0; i < groundTiles.length; ++i) {
				for(int j = 0; j < groundTiles[i].length; ++j) {
					// Compares against groundTiles, which is never rewritten, so a cell stays
					// recognised as a light whatever tile the layer currently shows.
					if(groundTiles[i][j] == lightTiles[0] ||
					   groundTiles[i][j] == lightTiles[1] ||
					   groundTiles[i][j] == lightTiles[2]) {
						// Every light shows the same tile at the same time.
						groundLayer.setCell(j,i,lightTiles[this.lightIndex]);
						// An empty overlay cell starts a flash when random(60) returns 0. The
						// flash then moves one state per light update and clears on the third
						// update after it starts.
						if(overlayLayer.getCell(j,i) == 0) {
							if(GameApp.random(60) == 0) {
								overlayLayer.setCell(j,i,lightStates[0]);
							}
						}
						else if(overlayLayer.getCell(j,i) == lightStates[0]) {
							overlayLayer.setCell(j,i,lightStates[1]);
						}
						else if(overlayLayer.getCell(j,i) == lightStates[1]) {
							overlayLayer.setCell(j,i,lightStates[2]);
						}
						else if(overlayLayer.getCell(j,i) == lightStates[2]) {
							overlayLayer.setCell(j,i,0);
						}
						
					}
				}
			}
			// Cycles lightIndex through 0, 1 and 2.
			this.lightIndex = ++this.lightIndex%this.lightTiles.length;
			this.lightTick = 0;
		}
		else {
			++this.lightTick;
		}
	}
	
	private void updateTrail() {
		// The distance counter grows by the plane's absolute speed.
		trailTimer += Math.abs(planeActor.speed);
		// Adds at most one point per call and keeps the remainder; at speed 5 the counter goes 5,
		// 10, 15, which adds a point and leaves 3.
		if(trailTimer > 12) {
			// Drops the oldest point once 12 are stored, so the trail never grows past
			// trailSizes.length.
			if(trail.size() >= trailSizes.length) {
				trail.removeElementAt(0);
				trail.trimToSize();
			}
			// Each point gets a small random jitter on x and z.
			trail.addElement(new int[]{planeActor.getCoordinate(0)+GameApp.random(3)-1,
									   planeActor.getCoordinate(2)+GameApp.random(3)-1});
			trailTimer -= 12;
		}
	}
	
	private void paintTrail(Graphics g) {
		// Draws every point except the newest, using the frame from trailSizes at the point's age
		// index.
		for(int i = 0; i < trail.size()-1; ++i) {
			int[] position = (int[])trail.elementAt(i);
			smokeEffect.setPosition(position[0]-smokeEffect.width/2-camera.getCoordinate(0),position[1]-smokeEffect.height/2-camera.getCoordinate(1));
			smokeEffect.setFrame(trailSizes[i]);
			smokeEffect.paint(g);
			// For the newest points an extra puff is drawn halfway between this point and the
			// next; with 12 points, points 7 through 10 get one.
			if(i > trail.size()-6) {
				int[] position0 = (int[])trail.elementAt(i+1);
				smokeEffect.setPosition((position0[0]+position[0]-smokeEffect.width)/2-camera.getCoordinate(0),
							  (position0[1]+position[1]-smokeEffect.height)/2-camera.getCoordinate(1));
				smokeEffect.paint(g);
			}
		}
	}
	
	/**
	 * Sets frame 5, 3 or 1, one above the starting frames 4, 2 and 0, which makes the frame odd;
	 * paintTargets draws odd-frame targets before the plane.
	 */
	public final void setGateAnimation(int spriteIndex, int gate) {
		byte gateType;
		if((gateType = this.gateTargets[gate].kind) == 0) {
			this.targetSprites[gate][spriteIndex].setFrame((byte)5,false);
		}
		else if(gateType == 1) {
			this.targetSprites[gate][spriteIndex].setFrame((byte)3,false);
		}
		else {
			this.targetSprites[gate][spriteIndex].setFrame((byte)1,false);
		}
	}
	
	private void paintTargets(Graphics g) {
		if(gateTargets == null) {
			return;
		}
		int planePainted = 0;
		int index = 0;
		// The index counter stays equal to i. Kind 3 sprites sit at the gate's points; every other
		// kind's single sprite sits at the gate position.
		for(int i = 0; i < gateSprites.length; ++i) {
			for(int j = 0; j < gateSprites[i].length; ++j) {
				if(gateTargets[index].kind == 3) {
					gateSprites[i][j].posX = gateTargets[index].points[j][0]-camera.getCoordinate(0);
					gateSprites[i][j].posY = gateTargets[index].points[j][2]-camera.getCoordinate(1);
				}
				else {
					gateSprites[i][0].posX = gateTargets[index].position[0]-camera.getCoordinate(0);
					gateSprites[i][0].posY = gateTargets[index].position[2]-camera.getCoordinate(1);
				}
				// A gate sprite animates and draws only when it lies in a rectangle from the
				// screen origin to the screen size plus half the sprite's size.
				if(gateSprites[i][j].isInside(0,0,engine.getWidth()+gateSprites[i][j].getWidth()/2,engine.getHeight()+gateSprites[i][j].getHeight()/2)) {
					gateSprites[i][j].animate();
					gateSprites[i][j].paint(g,(byte)0);
				}
			}
			++index;
		}
		// Arrows are drawn for the current gate unless it is kind 5.
		if(gateTargets[currentTarget].kind != 5) {
			this.paintArrows(g);
		}
		// First pass: targets on odd frames are drawn before the plane, whatever their depth.
		for(int j = 0; j < sortedSprites.length; ++j) {
			if(sortedSprites[j].frameIndex%2 != 0) {
				sortedSprites[j].posX = sortedPositions[j][0]-camera.getCoordinate(0);
				sortedSprites[j].posY = sortedPositions[j][2]-camera.getCoordinate(1);
				sortedSprites[j].animate();
				sortedSprites[j].paint(g,(byte)0);
			}
		}
		// the plane is drawn between the targets in front of and behind it
		for(int j = 0; j < sortedSprites.length; ++j) {
			// Sets the screen position of every sprite, though this pass draws only the even-frame
			// ones.
			sortedSprites[j].posX = sortedPositions[j][0]-camera.getCoordinate(0);
			sortedSprites[j].posY = sortedPositions[j][2]-camera.getCoordinate(1);
			if(sortedSprites[j].frameIndex%2 == 0) {
				// Targets are sorted by ascending z. Those at or above the plane's z are drawn
				// first; the first deeper one triggers the trail and the plane, and everything
				// after is drawn in front of it.
				if(sortedPositions[j][2] <= planeActor.position[2]) {
					sortedSprites[j].animate();
					sortedSprites[j].paint(g,(byte)0);
				}
				else if(planePainted == 0){
					this.paintTrail(g);
					planeActor.paint(g,camera.getCoordinate(0),camera.getCoordinate(1));
					planePainted = 1;
					sortedSprites[j].animate();
					sortedSprites[j].paint(g,(byte)0);
				}
				else {
					sortedSprites[j].animate();
					sortedSprites[j].paint(g,(byte)0);
				}
			}
		}
		// Draws the plane last when no even-frame target lies deeper than it.
		if(planePainted == 0) {
			this.paintTrail(g);
			planeActor.paint(g,camera.getCoordinate(0),camera.getCoordinate(1));
		}
	}
	/**
	 * Marks a single path point; paintPath skips visited points.
	 */
	public final void setPathVisited(int row, int col, boolean visited) {
		this.pathVisited[row][col] = visited;
	}
	/**
	 * Ignores type and takes the first entry of the given targetOrder row as the gate index.
	 */
	public final void setCurrentTarget(int type, int index) {
		this.currentTarget = gameLevel.targetOrder[index][0];
	}
	
	/**
	 * Returns the two arrow frames for a gate from its angle sector and layout. Layouts 8 and 9
	 * give the same pair in opposite order, as do 6 and 7; any other layout leaves both frames 0.
	 */
	private byte[] getGateFrames(GateData gate) {
		byte type = gate.layout;
		int direction = angleToDirection(gate.angle);
		byte[] frames = new byte[2];
		
		// angleToDirection returns only the eight even values handled here. For example, angle 90
		// gives direction 12, and layout 6 then gives {3,15}.
		switch(direction) {
			case 0:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 9; frames[1] = 5; break;
					case 9: frames[0] = 5; frames[1] = 9; break;
					case 6: frames[0] = 1; frames[1] = 13; break;
					case 7: frames[0] = 13; frames[1] = 1; break;
				}
				break;
			case 2:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 8; frames[1] = 4; break;
					case 9: frames[0] = 4; frames[1] = 8; break;
					case 6: frames[0] = 0; frames[1] = 12; break;
					case 7: frames[0] = 12; frames[1] = 0; break;
				}
				break;
			case 4:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 15; frames[1] = 3; break;
					case 9: frames[0] = 3; frames[1] = 15; break;
					case 6: frames[0] = 7; frames[1] = 11; break;
					case 7: frames[0] = 11; frames[1] = 7; break;
				}
				break;
			case 6:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 14; frames[1] = 2; break;
					case 9: frames[0] = 2; frames[1] = 14; break;
					case 6: frames[0] = 6; frames[1] = 10; break;
					case 7: frames[0] = 10; frames[1] = 6; break;
				}
				break;
			case 8:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 13; frames[1] = 1; break;
					case 9: frames[0] = 1; frames[1] = 13; break;
					case 6: frames[0] = 5; frames[1] = 9; break;
					case 7: frames[0] = 9; frames[1] = 5; break;
				}
				break;
			case 10:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 12; frames[1] = 0; break;
					case 9: frames[0] = 0; frames[1] = 12; break;
					case 6: frames[0] = 4; frames[1] = 8; break;
					case 7: frames[0] = 8; frames[1] = 4; break;
				}
				break;
			case 12:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 11; frames[1] = 7; break;
					case 9: frames[0] = 7; frames[1] = 11; break;
					case 6: frames[0] = 3; frames[1] = 15; break;
					case 7: frames[0] = 15; frames[1] = 3; break;
				}
				break;
			case 14:
				switch(type) {
					default:
						break;
					case 8: frames[0] = 10; frames[1] = 6; break;
					case 9: frames[0] = 6; frames[1] = 10; break;
					case 6: frames[0] = 2; frames[1] = 14; break;
					case 7: frames[0] = 14; frames[1] = 2; break;
				}
				break;
		}
		return frames;
	}
	
	/**
	 * Brings the angle into 0 to 359 by adding or subtracting 360 recursively, then maps 45-degree
	 * sectors to even codes that fall as the angle rises; for example 45 gives 14, 200 gives 8 and
	 * 350 gives 0.
	 */
	private byte angleToDirection(int angle) {
		if(angle < 0) {
			return this.angleToDirection(angle+360);
		}
		else if(angle >= 360) {
			return this.angleToDirection(angle-360);
		}
		else if(angle > 22 && angle <= 66) {
			return 14;
		}
		else if(angle > 66 && angle <= 112) {
			return 12;
		}
		else if(angle > 112 && angle <= 157) {
			return 10;
		}
		else if(angle > 157 && angle <= 202) {
			return 8;
		}
		else if(angle > 202 && angle <= 247) {
			return 6;
		}
		else if(angle > 247 && angle <= 292) {
			return 4;
		}
		else if(angle > 292 && angle <= 337) {
			return 2;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Picks the 16-way arrow frame for a gate. Layouts 0, 2, 6 and 7 turn the angle 180 degrees
	 * away from zero, layouts 1, 3, 8 and 9 keep it, 4 adds 90 and 5 subtracts 90, and any other
	 * layout gives frame 0. For example, angle 30 with layout 0 becomes 210, which angleToFrame
	 * wraps to -150, giving frame 7.
	 */
	private byte getTargetDirection(GateData gate) {
		byte type = gate.layout;
		int direction = gate.angle;
		int reverse = direction >= 0 ? 1 : -1;
		if(type == 0) {
			return angleToFrame(direction+reverse*180);
		}
		else if(type == 1) {
			return angleToFrame(direction);
		}
		else if(type == 6) {
			return angleToFrame(direction+reverse*180);
		}
		else if(type == 7) {
			return angleToFrame(direction+reverse*180);
		}
		else if(type == 8) {
			return angleToFrame(direction);
		}
		else if(type == 9) {
			return angleToFrame(direction);
		}
		else if(type == 2) {
			return angleToFrame(direction+reverse*180);
		}
		else if(type == 3) {
			return angleToFrame(direction);
		}
		else if(type == 4) {
			return angleToFrame(direction+90);
		}
		else if(type == 5) {
			return angleToFrame(direction-90);
		}
		
		return 0;
	}
	
	/**
	 * Maps each of the 16 angle frames to a gate sprite frame: kind 4 uses 17 to 21, kind 3 uses
	 * 14, 15, 16 and 20, and every other kind uses 6 to 13. Each branch covers all 16 frames, and
	 * opposite directions share a frame. For example, a kind 0 gate at angle 90 gets angle frame
	 * 12 and sprite frame 10.
	 */
	private void setGateFrame(Sprite gateSprite, GateData data) {
		byte type = data.kind;
		int angle = data.angle;
		
		if(type == 4) {
			if(angleToFrame(angle) == 4 ||
					angleToFrame(angle) == 12 ||
					angleToFrame(angle) == 8||
					angleToFrame(angle) == 0) {
						gateSprite.setFrame((byte)17,false);return;
				}
			else if(angleToFrame(angle) == 3||
					angleToFrame(angle) == 11) {
						gateSprite.setFrame((byte)21,false);return;
				}
			else if(angleToFrame(angle) == 1||
					angleToFrame(angle) == 9) {
						gateSprite.setFrame((byte)18,false);return;
				}
			else if(angleToFrame(angle) == 2||
					angleToFrame(angle) == 10||
					angleToFrame(angle) == 6||
					angleToFrame(angle) == 14) {
						gateSprite.setFrame((byte)19,false);return;
				}
			else if(angleToFrame(angle) == 7||
					angleToFrame(angle) == 15) {
						gateSprite.setFrame((byte)21,false);return;
				}
			else if(angleToFrame(angle) == 5||
					angleToFrame(angle) == 13) {
						gateSprite.setFrame((byte)18,false);return;
				}
		}
		else if(type == 3) {
			if(angleToFrame(angle) == 4 ||
					angleToFrame(angle) == 12 ||
					angleToFrame(angle) == 8||
					angleToFrame(angle) == 0) {
						gateSprite.setFrame((byte)14,false);return;
				}
			else if(angleToFrame(angle) == 3||
					angleToFrame(angle) == 11) {
						gateSprite.setFrame((byte)20,false);return;
				}
			else if(angleToFrame(angle) == 1||
					angleToFrame(angle) == 9) {
						gateSprite.setFrame((byte)15,false);return;
				}
			else if(angleToFrame(angle) == 2||
					angleToFrame(angle) == 10||
					angleToFrame(angle) == 6||
					angleToFrame(angle) == 14) {
						gateSprite.setFrame((byte)16,false);return;
				}
			else if(angleToFrame(angle) == 7||
					angleToFrame(angle) == 15) {
						gateSprite.setFrame((byte)15,false);return;
				}
			else if(angleToFrame(angle) == 5||
					angleToFrame(angle) == 13) {
						gateSprite.setFrame((byte)20,false);return;
				}
		}
		else {
			if(angleToFrame(angle) == 4 ||
					angleToFrame(angle) == 12) {
						gateSprite.setFrame((byte)10,false);return;
				}
			else if(angleToFrame(angle) == 8||
					angleToFrame(angle) == 0) {
						gateSprite.setFrame((byte)6,false);return;
				}
			else if(angleToFrame(angle) == 3||
					angleToFrame(angle) == 11) {
						gateSprite.setFrame((byte)9,false);return;
				}
			else if(angleToFrame(angle) == 1||
					angleToFrame(angle) == 9) {
						gateSprite.setFrame((byte)7,false);return;
				}
			else if(angleToFrame(angle) == 6||
					angleToFrame(angle) == 14) {
						gateSprite.setFrame((byte)12,false);return;
				}
			else if(angleToFrame(angle) == 2||
					angleToFrame(angle) == 10) {
						gateSprite.setFrame((byte)8,false);return;
				}
			else if(angleToFrame(angle) == 7||
					angleToFrame(angle) == 15) {
						gateSprite.setFrame((byte)13,false);return;
				}
			else if(angleToFrame(angle) == 5||
					angleToFrame(angle) == 13) {
						gateSprite.setFrame((byte)11,false);return;
				}
		}
	}
	/**
	 * Wraps the angle once toward -180 to 180, then picks one of 16 bands of about 22 degrees.
	 * Frame 0 is centred on 0, and the frame counts down from 16 as the angle rises: 45 gives 14,
	 * 180 gives 8 and -90 gives 4. An angle still outside after one wrap, such as 600 becoming
	 * 240, matches no band and returns 0.
	 */
	private byte angleToFrame(int angle) {
		byte frame = 0;
		if(angle > 180) {
			angle -= 360;
		}
		else if(angle < -180) {
			angle += 360;
		}
		if(angle > -11 && angle <= 11) {
			frame = 0;
		}
		else if(angle > 11 && angle <= 33) {
			frame = 15;
		}
		else if(angle > 33 && angle <= 55) {
			frame = 14;
		}
		else if(angle > 55 && angle <= 77) {
			frame = 13;
		}
		else if(angle > 77 && angle <= 103) {
			frame = 12;
		}
		else if(angle > 103 && angle <= 125) {
			frame = 11;
		}
		else if(angle > 125 && angle <= 147) {
			frame = 10;
		}
		else if(angle > 147 && angle <= 169) {
			frame = 9;
		}
		else if(angle > 169 && angle <= 191) {
			frame = 8;
		}
		else if(angle > -33 && angle <= -11) {
			frame = 1;
		}
		else if(angle > -55 && angle <= -33) {
			frame = 2;
		}
		else if(angle > -77 && angle <= -55) {
			frame = 3;
		}
		else if(angle > -103 && angle <= -77) {
			frame = 4;
		}
		else if(angle > -125 && angle <= -103) {
			frame = 5;
		}
		else if(angle > -147 && angle <= -125) {
			frame = 6;
		}
		else if(angle > -169 && angle <= -147) {
			frame = 7;
		}
		else if(angle > -191 && angle <= -169) {
			frame = 8;
		}
		return frame;
	}

	/**
	 * Returns a new array with each coordinate divided by its own divisor; integer division
	 * truncates toward zero.
	 */
	public final int[] scaleCoordinates(int[] coordinates) {
		return new int[]{coordinates[0]/scaleDivisors[0],
				   		coordinates[1]/scaleDivisors[1],
				   		coordinates[2]/scaleDivisors[2]};
	}
}

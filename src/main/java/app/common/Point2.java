/*
 * Mutable integer 2D point with in-place set, add and multiply, value equality and distance
 * helpers. A null Point2 passed to set resets the point to the origin. Passed to equals, a null
 * point gives false, and passed to getDist2 it gives 0. add(Point2) dereferences its argument
 * without a check.
 */
package app.common;

public class Point2 {
  /**
   * hashCode is derived from these public fields, so changing them after the point is used as a
   * hash key makes it unreachable.
   */
  public int x, y;

  public Point2(
    final int    _x,
    final int    _y )  {

    this.set( _x, _y );
  }

  public Point2() {
    this.set( 0, 0 );
  }

  public Point2(
    final Point2   _pt )  {

    this.set( _pt );
  }

  public Point2(
    final int      _v )  {

    this.set( _v );
  }

  public void set(
    final int    _x,
    final int    _y )  {

    x = _x;
    y = _y;
  }

  public void add(
    final Point2    _pt )  {

    add( _pt.x, _pt.y );
  }

  public void add(
    final int       _x,
    final int       _y )  {

    x += _x;
    y += _y;
  }

  public void set(
    final int       _v )  {

    set( _v, _v );
  }

  public void set(
    final Point2    _pt )  {

    if ( _pt != null )  {
      set( _pt.x, _pt.y );
    }
    else  {
      set( 0, 0 );
    }
  }

  public boolean equals(
    final int    _x,
    final int    _y ) {

    return ( x == _x ) && ( y == _y );
  }

  public boolean equals(
    final Point2    _pt ) {

    return ( _pt != null )  ?  equals( _pt.x, _pt.y )  :  false;
  }

  /**
   * True only when both coordinates equal the value.
   */
  public boolean equals(
    final int    _v ) {

    return equals( _v, _v );
  }

  @Override
  public boolean equals(
    final Object   _obj ) {

    return ( ( _obj != null ) && ( _obj instanceof Point2 ) )  ?  equals( (Point2) _obj )  :  false;
  }

  @Override
  public int hashCode() {

    // For example, (1,2) hashes to 31+2=33, the same as (0,33); equal hashes for unequal points
    // are allowed.
    return 31 * x + y;
  }

  /**
   * Squared Euclidean distance, e.g. (0,0) to (3,4) gives 9+16=25.
   */
  public long getDist2(
    final Point2       _pt ) {

    return ( _pt != null )  ?  ( (x-_pt.x) * (x-_pt.x) + (y-_pt.y) * (y-_pt.y) )  :  0;
  }

  public int getDist(
    final Point2       _pt ) {

    // The square root is truncated: 25 gives 5, and 2 gives 1.
    return (int)Math.sqrt( getDist2( _pt ) );
  }

  public double getDist2(
    final PointF2     _ptF ) {

    return ( _ptF != null )  ?  ( (x-_ptF.x) * (x-_ptF.x) + (y-_ptF.y) * (y-_ptF.y) )  :  0;
  }

  public double getDist(
    final PointF2     _ptF ) {

    return Math.sqrt( getDist2( _ptF ) );
  }

  public int min() {
    return (x<y)  ?  x  :  y;
  }

  public int max() {
    return (x>y)  ?  x  :  y;
  }

  public void multiply(
    final int v )  {
    x *= v;
    y *= v;
  }

  @Override
  public Point2 clone() {
    // Builds a new point directly instead of calling super.clone.
    return new Point2( x , y );
  }
}
